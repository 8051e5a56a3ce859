// Stand-in for ML Kit's barcode scanner, whose native library cannot load on this host: called members only;
// the decoding is ZXing's (see BarcodeScanner).
package com.google.mlkit.vision.barcode;

/** A code that was read: its text and its format (one of ML Kit's format flags). */
public final class Barcode {

    public static final int FORMAT_QR_CODE = 256;
    public static final int FORMAT_UPC_A = 512;

    private final String rawValue;
    private final int format;

    Barcode(String rawValue, int format) {
        this.rawValue = rawValue;
        this.format = format;
    }

    public String getRawValue() {
        return rawValue;
    }

    public int getFormat() {
        return format;
    }
}
