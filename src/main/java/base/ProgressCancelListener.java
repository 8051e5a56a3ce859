/*
 * Registered as the OnCancelListener of a statement screen's progress dialog; on a cancel it stops
 * that screen's loader when one is set and ignores a null loader.
 */
package base;

import android.content.DialogInterface;

import br.com.ralratro.frameworkestacionamento.ExtratoWPSActivity;

/**
 * Cancelling the statement's progress dialog stops the load.
 */
public final class ProgressCancelListener implements DialogInterface.OnCancelListener {

    public final ExtratoWPSActivity activity;

    public ProgressCancelListener(ExtratoWPSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity.loader != null) {
            activity.loader.cancel();
        }
    }
}
