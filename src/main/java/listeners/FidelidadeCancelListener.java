/*
 * When the loading dialog is cancelled, stops the activity's pending statement request.
 */
package listeners;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.ExtratoFidelidadeActivity;

/** Cancelling the loading dialog cancels the loyalty statement request. */
public final class FidelidadeCancelListener implements DialogInterface.OnCancelListener {

    public final ExtratoFidelidadeActivity activity;

    public FidelidadeCancelListener(ExtratoFidelidadeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A null field means nothing is pending. The field is cleared after cancelling, so a
        // second cancel, or a later check, finds no request in flight.
        if (activity.fidelidadeRequest != null) {
            activity.fidelidadeRequest.cancel();
            activity.fidelidadeRequest = null;
        }
    }
}
