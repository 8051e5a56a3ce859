/*
 * Cancels and forgets the store loader of LojaActivity when its loading dialog is cancelled, then
 * finishes the activity.
 */
package ui;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.LojaActivity;

/** Cancelling the store's loading dialog stops the fetch and leaves the screen. */
public final class LojaCancelListener implements DialogInterface.OnCancelListener {

    public final LojaActivity activity;

    public LojaCancelListener(LojaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The activity finishes even when no loader is running.
        if (activity.carregadorLoja != null) {
            activity.carregadorLoja.cancel();
            activity.carregadorLoja = null;
        }
        // Without the store there is nothing to show.
        activity.finish();
    }
}
