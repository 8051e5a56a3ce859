// Stand-in for ML Kit's barcode scanner, whose native library cannot load on this host: called members only;
// the decoding is ZXing's (see BarcodeScanner).
package com.google.mlkit.vision.common;

import android.media.Image;

/** A picture to scan: a camera frame and how far it is turned. */
public final class InputImage {

    public final Image image;
    public final int rotationDegrees;

    private InputImage(Image image, int rotationDegrees) {
        this.image = image;
        this.rotationDegrees = rotationDegrees;
    }

    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        return new InputImage(image, rotationDegrees);
    }
}
