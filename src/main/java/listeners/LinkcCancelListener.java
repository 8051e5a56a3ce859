/*
 * A dialog cancel listener that stops whichever of the activity's two pending requests still
 * exists and clears the matching fields.
 */
package listeners;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.ExtratoLinkcActivity;

/** Cancelling the loading dialog cancels the session check and the receipts request. */
public final class LinkcCancelListener implements DialogInterface.OnCancelListener {

    public final ExtratoLinkcActivity activity;

    public LinkcCancelListener(ExtratoLinkcActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity.sessaoRequest != null) {
            activity.sessaoRequest.cancel();
            // The field is nulled after cancel so a live request can be told from a finished one;
            // each field is checked on its own, so either may already be null.
            activity.sessaoRequest = null;
        }
        if (activity.lancamentosRequest != null) {
            activity.lancamentosRequest.cancel();
            activity.lancamentosRequest = null;
        }
    }
}
