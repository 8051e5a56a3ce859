package camera;

import android.content.Context;

import analise.BarcodeAnalyzer;

/**
 * What a CameraScanner binds: the context that gets the camera provider, the frame analyzer and
 * the lens (a CameraSelector.LENS_FACING_* value; 1 is the back camera).
 */
public final class CameraConfig {

    public final Context context;
    public final BarcodeAnalyzer analyzer;
    public final int lensFacing;

    public CameraConfig(Context context, BarcodeAnalyzer analyzer, int lensFacing) {
        this.context = context;
        this.analyzer = analyzer;
        this.lensFacing = lensFacing;
    }
}
