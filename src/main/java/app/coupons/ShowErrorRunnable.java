/*
 * Shows a non-cancelable error dialog with the given message resource on whatever thread runs it;
 * ListCouponsCallback posts it to the UI thread. Its OK button gets an ErrorDialogClickListener
 * that carries the same owner, finish flag and activity.
 */
package app.coupons;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

public final class ShowErrorRunnable implements Runnable {

    public final ListCouponsCallback owner;
    public final Context context;
    public final int messageId;
    public final boolean finish;
    public final Activity activity;

    @Override
    public final void run() {
        // The result is discarded. The call only makes a null owner throw NullPointerException
        // before any dialog is built.
        owner.getClass();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.erro);
        builder.setMessage(messageId);
        builder.setPositiveButton(
                R.string.ok,
                new ErrorDialogClickListener(owner, finish, activity)
        );
        builder.setCancelable(false);
        builder.show();
    }

    public ShowErrorRunnable(
            ListCouponsCallback owner,
            Context context,
            int messageId,
            boolean finish,
            Activity activity
    ) {
        super();
        this.owner = owner;
        this.context = context;
        this.messageId = messageId;
        this.finish = finish;
        this.activity = activity;
    }
}
