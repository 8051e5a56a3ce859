// Stand-in for ML Kit's barcode scanner, whose native library cannot load on this host: called members only;
// the decoding is ZXing's (see BarcodeScanner).
package com.google.mlkit.vision.barcode;

/** Makes barcode scanners. */
public final class BarcodeScanning {

    private BarcodeScanning() {
    }

    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new BarcodeScanner(options);
    }
}
