// Stand-in for CameraX (androidx.camera): this host has no camera (see ProcessCameraProvider). Called members only.
package androidx.camera.core;

import android.media.Image;

/** One camera frame; closing it lets the next one come. */
public interface ImageProxy extends AutoCloseable {

    /**
     * CameraX's ImageProxy also declares format, size and planes.
     */
    Image getImage();

    ImageInfo getImageInfo();

    @Override
    void close();
}
