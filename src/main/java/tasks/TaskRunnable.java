/*
 * Shows a dialog chosen by mode when posted to run; only mode 2 shows one, and other modes do
 * nothing.
 */
package tasks;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.coupons.CouponSessionClickListener;
import app.coupons.SessionCouponCallback;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

/**
 * A dialog posted to the UI thread by a request listener. Mode 2: the expired-session notice of a
 * SessionCouponCallback, whose OK hands the activity to the session-expired handling.
 */
public final class TaskRunnable implements Runnable {

    public final int mode;
    /**
     * In mode 2 this must be a SessionCouponCallback, or the cast in run throws
     * ClassCastException.
     */
    public final Object owner;
    public final Context context;
    public final Activity activity;

    public TaskRunnable(int mode, Object owner, Context context, Activity activity) {
        this.mode = mode;
        this.owner = owner;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (mode == 2) {
            // AlertDialog needs a context that can host a window, such as an activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.erro);
            builder.setMessage(R.string.erro_sessao_expirada);
            builder.setPositiveButton(R.string.ok, new CouponSessionClickListener((SessionCouponCallback) owner, activity));
            // Not cancellable, so OK is the only way out, and pressing it always reaches the click
            // listener.
            builder.setCancelable(false);
            builder.show();
        }
    }
}
