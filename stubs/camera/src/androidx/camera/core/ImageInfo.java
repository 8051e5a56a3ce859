// Stand-in for CameraX (androidx.camera): this host has no camera (see ProcessCameraProvider). Called members only.
package androidx.camera.core;

/** A frame's metadata. */
public interface ImageInfo {

    /** How far the frame must turn clockwise to stand upright. */
    int getRotationDegrees();
}
