/*
 * Cancels and forgets the promotions request of ListarPromocoesActivity when its loading dialog is
 * cancelled.
 */
package ui;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.ListarPromocoesActivity;

/** Cancelling the promotions' loading dialog stops the request. */
public final class PromocoesCancelListener implements DialogInterface.OnCancelListener {

    public final ListarPromocoesActivity activity;

    public PromocoesCancelListener(ListarPromocoesActivity activity) {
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
