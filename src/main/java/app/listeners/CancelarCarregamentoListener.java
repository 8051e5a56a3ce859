package app.listeners;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.ListarMeusCuponsActivity;

/** Cancelling the loading dialog cancels the coupon list request. */
public final class CancelarCarregamentoListener implements DialogInterface.OnCancelListener {

    public final ListarMeusCuponsActivity activity;

    public CancelarCarregamentoListener(ListarMeusCuponsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity.cuponsTask != null) {
            activity.cuponsTask.cancel();
            activity.cuponsTask = null;
        }
    }
}
