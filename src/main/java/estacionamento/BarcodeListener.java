/*
 * Turns the first usable scan into the scanner activity's result, then closes the scanner.
 */
package estacionamento;

import android.content.Intent;

import com.google.mlkit.vision.barcode.Barcode;

import barcode.BarcodeResult;

import br.com.ralratro.frameworkestacionamento.BarcodeActivity;

/**
 * Ends the scanner with the first code read: result code 0 with the extra "Barcode" (raw text and
 * ML Kit format), which is what the screens that open the scanner accept.
 */
public final class BarcodeListener {

    public final BarcodeActivity activity;
    /**
     * Set after the first accepted code, so any later call does nothing and no second result is
     * set.
     */
    private boolean lido;

    public BarcodeListener(BarcodeActivity activity) {
        this.activity = activity;
    }

    public void onBarcode(Barcode barcode) {
        // A code with no raw text is skipped without setting the latch, so a later readable code
        // still counts.
        if (lido || barcode.getRawValue() == null) {
            return;
        }
        lido = true;
        Intent data = new Intent();
        data.putExtra("Barcode", new BarcodeResult(barcode.getRawValue(), barcode.getFormat()));
        activity.setResult(0, data);
        activity.finish();
    }
}
