/*
 * Closes the scanner activity when its dialog button is pressed.
 */
package estacionamento;

import android.content.DialogInterface;

import br.com.ralratro.frameworkestacionamento.BarcodeActivity;

/**
 * The OK button of the scanner's dialogs (no camera, no permission; type 0, the only type used):
 * it closes the scanner.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final BarcodeActivity activity;

    public DialogClickListener(int type, BarcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No result data is set here, so the screen that opened the scanner receives no "Barcode"
        // extra.
        activity.finish();
    }
}
