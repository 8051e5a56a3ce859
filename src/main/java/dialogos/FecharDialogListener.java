/*
 * Ends the given activity when the dialog button is pressed.
 */
package dialogos;

import android.app.Activity;
import android.content.DialogInterface;

/** OK of an alert after which the screen has nothing to show (type 4, the only type used), so it closes. */
public final class FecharDialogListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public FecharDialogListener(int type, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // finish() ends the activity itself, so the screen closes along with the dialog.
        activity.finish();
    }
}
