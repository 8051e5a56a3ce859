// Stand-in for CameraX (androidx.camera): this host has no camera (see ProcessCameraProvider). Called members only.
package androidx.camera.core;

/** What a camera is bound for: a preview or an analysis. */
public abstract class UseCase {
}
