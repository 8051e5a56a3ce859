// Stand-in for CameraX (androidx.camera): this host has no camera (see ProcessCameraProvider). Called members only.
package androidx.camera.core;

/** The camera's information could not be read. */
public class CameraInfoUnavailableException extends Exception {
}
