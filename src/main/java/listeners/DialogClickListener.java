/*
 * Finishes the given activity when the alert's button is pressed; the type argument does not
 * change what happens.
 */
package listeners;

import android.app.Activity;
import android.content.DialogInterface;

/** OK of the "sharing revoked" alert (type 3, the only type used), which closes the screen. */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public DialogClickListener(int type, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is not dismissed on its own; finishing the activity ends the screen.
        activity.finish();
    }
}
