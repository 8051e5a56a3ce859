package dialogos;

import android.app.Activity;
import android.content.DialogInterface;

/** Type 4: OK of an alert after which the screen has nothing to show, so it closes. */
public final class FecharDialogListener implements DialogInterface.OnClickListener {

    public final int type;
    public final Activity activity;

    public FecharDialogListener(int type, Activity activity) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
