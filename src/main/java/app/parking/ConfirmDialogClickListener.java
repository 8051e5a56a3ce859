/*
 * Dialog button listener whose action is fixed by an integer type at construction: types 0 and 2
 * cancel the dialog, type 1 does nothing, and any other value dismisses it.
 */
package app.parking;

import android.content.DialogInterface;

public final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    public final int type;

    public ConfirmDialogClickListener(int type) {
        this.type = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0:
                dialog.cancel();
                break;
            case 1:
                break;
            case 2:
                dialog.cancel();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
