// Stand-in for CameraX (androidx.camera): this host has no camera (see ProcessCameraProvider). Called members only.
package androidx.camera.core;

import java.util.concurrent.Executor;

/** Hands the camera's frames to an analyzer, on the analyzer's executor. */
public final class ImageAnalysis extends UseCase {

    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private Executor executor;
    private Analyzer analyzer;

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    /** A frame from the bound camera (ProcessCameraProvider); dropped while no analyzer is set. */
    public void deliver(ImageProxy frame) {
        if (analyzer == null) {
            frame.close();
            return;
        }
        Analyzer target = analyzer;
        executor.execute(() -> target.analyze(frame));
    }

    public static final class Builder {
        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
