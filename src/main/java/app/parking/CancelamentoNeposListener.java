/*
 * Keeps a reference to the receipt screen; on a dialog cancel it calls cancel on the screen's
 * loader and skips a null loader.
 */
package app.parking;

import android.content.DialogInterface;

import br.com.ralratro.frameworkestacionamento.ExtratoNeposActivity;

/**
 * Cancelling the receipt query's progress dialog stops the query.
 */
public final class CancelamentoNeposListener implements DialogInterface.OnCancelListener {

    public final ExtratoNeposActivity activity;

    public CancelamentoNeposListener(ExtratoNeposActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity.loader != null) {
            activity.loader.cancel();
        }
    }
}
