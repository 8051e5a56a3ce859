/*
 * Marks the news load of ListarNoticiasActivity as cancelled when its loading dialog is cancelled,
 * then drops the activity's reference to it.
 */
package ui;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.ListarNoticiasActivity;

/** Cancelling the loading dialog makes the news handler drop the feed thread's answer. */
public final class NoticiasCancelListener implements DialogInterface.OnCancelListener {

    public final ListarNoticiasActivity activity;

    public NoticiasCancelListener(ListarNoticiasActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity.loadTask != null) {
            // Only the flag is set here; nothing here interrupts the thread.
            activity.loadTask.cancelled = true;
            activity.loadTask = null;
        }
    }
}
