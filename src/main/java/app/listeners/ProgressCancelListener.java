package app.listeners;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.ExtratoEstacionamentoActivity;

/** Cancelling the statement's loading dialog stops both of its requests. */
public final class ProgressCancelListener implements DialogInterface.OnCancelListener {

    public final ExtratoEstacionamentoActivity activity;

    public ProgressCancelListener(ExtratoEstacionamentoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity.sharingRequest != null) {
            activity.sharingRequest.cancel();
            activity.sharingRequest = null;
        }
        if (activity.recibosRequest != null) {
            activity.recibosRequest.cancel();
            activity.recibosRequest = null;
        }
    }
}
