/*
 * Cancels and forgets the offers request of ListarOfertasActivity when its loading dialog is
 * cancelled.
 */
package ui;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.ListarOfertasActivity;

/** Cancelling the offers' loading dialog stops the request. */
public final class OfertasCancelListener implements DialogInterface.OnCancelListener {

    public final ListarOfertasActivity activity;

    public OfertasCancelListener(ListarOfertasActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The null check and the clearing make a repeated cancel do nothing.
        if (activity.loadTask != null) {
            activity.loadTask.cancel();
            activity.loadTask = null;
        }
    }
}
