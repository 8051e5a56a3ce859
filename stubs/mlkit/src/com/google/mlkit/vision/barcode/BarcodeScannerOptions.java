// Stand-in for ML Kit's barcode scanner, whose native library cannot load on this host: called members only;
// the decoding is ZXing's (see BarcodeScanner).
package com.google.mlkit.vision.barcode;

/** The formats to look for: ML Kit's format flags, OR-ed; 0 for all. */
public final class BarcodeScannerOptions {

    final int formats;

    private BarcodeScannerOptions(int formats) {
        this.formats = formats;
    }

    public static final class Builder {
        private int formats;

        public Builder setBarcodeFormats(int formats) {
            this.formats = formats;
            return this;
        }

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions(formats);
        }
    }
}
