/*
 * Keeps the statement activity and, when its progress dialog is cancelled by back, an outside
 * touch or cancel(), calls cancel on that activity's loader if one is set.
 */
package app.parking;

import android.content.DialogInterface;

import br.com.ralratro.frameworkestacionamento.ExtratoLinkcActivity;

/**
 * Cancelling the statement's progress dialog stops the load.
 */
public final class CancelamentoLinkcListener implements DialogInterface.OnCancelListener {

    public final ExtratoLinkcActivity activity;

    public CancelamentoLinkcListener(ExtratoLinkcActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity.loader != null) {
            activity.loader.cancel();
        }
    }
}
