package app.parking;

import android.content.DialogInterface;

import app.listeners.VinculoNeposActivity;

import br.com.ralratro.mobitsplaza.FilmeActivity;

/**
 * Types 0 and 2 cancel the dialog, which also fires its cancel listener. Type 1 leaves the dialog
 * open. Other types dismiss it, with no cancel callback.
 */
public final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    public final int type;

    public ConfirmDialogClickListener(int type) {
        this.type = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // the unused field reads make sure the owning class is initialized
        switch (type) {
            case 0:
                int index1 = ParkingTaskHost.DEFAULT_MODE;
                dialog.cancel();
                break;
            case 1:
                int index2 = ParkingDialogHost.DEFAULT_MODE;
                break;
            case 2:
                int index3 = FilmeActivity.DEFAULT_CODE;
                dialog.cancel();
                break;
            default:
                int index4 = VinculoNeposActivity.REQUEST_NONE;
                dialog.dismiss();
                break;
        }
    }
}
