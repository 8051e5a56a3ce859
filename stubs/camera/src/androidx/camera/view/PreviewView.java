// Stand-in for CameraX (androidx.camera): this host has no camera (see ProcessCameraProvider). Called members only.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

/** The view the camera's preview is shown in. */
public class PreviewView extends FrameLayout implements Preview.SurfaceProvider {

    /**
     * Returns the view itself, which draws nothing, unlike CameraX's preview view.
     */
    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return this;
    }
}
