package estacionamento;

import android.content.DialogInterface;

import br.com.ralratro.frameworkestacionamento.BarcodeActivity;

/**
 * The OK button of the scanner's dialogs (no camera, no permission). Type 0 closes the scanner.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int type;
    public final BarcodeActivity activity;

    public DialogClickListener(int type, BarcodeActivity activity) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (type == 0) {
            activity.finish();
        } else {
            dialog.dismiss();
        }
    }
}
