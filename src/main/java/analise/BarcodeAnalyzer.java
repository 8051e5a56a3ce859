/*
 * Plugged into CameraX image analysis. Each frame is wrapped as an ML Kit InputImage with its
 * rotation and handed to the scanner asynchronously. On success, only the first barcode reaches
 * BarcodeListener, and frames with no codes are dropped. The ImageProxy must be closed on every
 * path, whether the frame was null, succeeded or failed, or analysis stalls. fechar is meant for
 * when the analyzer is no longer in use.
 */
package analise;

import android.media.Image;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.common.InputImage;

import estacionamento.BarcodeListener;

/**
 * Passes each camera frame to the ML Kit barcode scanner and the first code found to the listener.
 * A frame is closed once the scanner is done with it, so the next one can arrive.
 */
public final class BarcodeAnalyzer implements ImageAnalysis.Analyzer {

    public final BarcodeScanner scanner;
    public final BarcodeListener listener;

    public BarcodeAnalyzer(BarcodeScanner scanner, BarcodeListener listener) {
        this.scanner = scanner;
        this.listener = listener;
    }

    @Override
    public void analyze(ImageProxy imageProxy) {
        Image frame = imageProxy.getImage();
        if (frame == null) {
            // A proxy without an image is closed at once, since no scanner task exists whose
            // completion would close it.
            imageProxy.close();
            return;
        }
        // The frame's rotation is passed along so the scanner reads the image upright.
        InputImage image = InputImage.fromMediaImage(frame, imageProxy.getImageInfo().getRotationDegrees());
        scanner.process(image)
                .addOnSuccessListener(barcodes -> {
                    if (!barcodes.isEmpty()) {
                        // Only the first barcode is reported. The listener may be called again on
                        // later frames showing the same code.
                        listener.onBarcode(barcodes.get(0));
                    }
                })
                .addOnCompleteListener(task -> imageProxy.close());
    }

    /** Releases the scanner's resources. */
    public void fechar() {
        scanner.close();
    }
}
