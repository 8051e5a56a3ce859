/*
 * Ties the discount list's progress dialog to its loader: a cancel by back, an outside touch or
 * cancel() calls cancel on the activity's loader, and nothing happens while the loader is null.
 */
package base;

import android.content.DialogInterface;

import br.com.ralratro.frameworkestacionamento.ListarPromocoesEstacionamentoWPSActivity;

/**
 * Cancelling the discounts' progress dialog stops the load.
 */
public final class PromocoesCancelListener implements DialogInterface.OnCancelListener {

    public final ListarPromocoesEstacionamentoWPSActivity activity;

    public PromocoesCancelListener(ListarPromocoesEstacionamentoWPSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity.loader != null) {
            activity.loader.cancel();
        }
    }
}
