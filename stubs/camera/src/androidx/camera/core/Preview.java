// Stand-in for CameraX (androidx.camera): this host has no camera (see ProcessCameraProvider). Called members only.
package androidx.camera.core;

/** The camera's live picture, shown where its surface provider says (the stand-in camera draws none). */
public final class Preview extends UseCase {

    public interface SurfaceProvider {
    }

    /**
     * Ignores the provider, whereas CameraX hands it surfaces that show the preview.
     */
    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
