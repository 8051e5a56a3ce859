// Stand-in for ML Kit's barcode scanner, whose native library cannot load on this host: called members only;
// the decoding is ZXing's (see BarcodeScanner).
package com.google.mlkit.vision.common;

import android.media.Image;

/** A picture to scan: a camera frame (the stand-in scanner reads it as it comes). */
public final class InputImage {

    public final Image image;

    private InputImage(Image image) {
        this.image = image;
    }

    /**
     * Drops rotationDegrees, which ML Kit uses to turn the frame upright.
     */
    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        return new InputImage(image);
    }
}
