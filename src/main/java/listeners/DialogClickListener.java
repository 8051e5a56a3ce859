package listeners;

import android.app.Activity;
import android.content.DialogInterface;

/** Type 3: OK of the "sharing revoked" alert, which closes the screen. Other types only close the dialog. */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int type;
    public final Activity activity;

    public DialogClickListener(int type, Activity activity) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 3:
                activity.finish();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
