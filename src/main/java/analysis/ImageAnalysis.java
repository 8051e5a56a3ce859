package analysis;

import android.media.ImageReader;
import android.util.Size;

import androidx.camera.core.impl.DeferrableSurface;

import callbacks.ReleaseTask;
import camera.AnalysisConfig;
import camera.CameraInternal;
import camera.Config;
import camera.ConfigOption;
import camera.FixedSurface;
import camera.ImageOutputConfig;
import camera.ImageReaderProxy;
import camera.MutableConfig;
import camera.MutableOptionsBundle;
import camera.OptionsBundle;
import camera.SessionConfig;
import camera.UseCaseConfig;
import camera.UseCaseConfigFactory;

import executors.BackgroundExecutor;

import futures.FutureUtils;

import helpers.DateFormatter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.UUID;
import java.util.concurrent.Executor;

import options.TargetOptions;
import options.ThreadOptions;

import tools.ExecutorUtils;

/**
 * Use case that hands camera frames to an ImageAnalyzer. The analyzer variant is fixed once, in
 * the constructor, from the backpressure strategy.
 */
public final class ImageAnalysis extends UseCase {
    public static final DefaultConfig defaultConfig = new DefaultConfig();
    public ImageAnalysis.Analyzer analyzerCallback;
    public final ImageAnalyzer analyzer;
    public final Object lock = new Object();
    public FixedSurface surface;

    public static final class DefaultConfig {
        public static final AnalysisConfig DEFAULT_CONFIG;

        static {
            // Built-in defaults: 640x480 default resolution, 1920x1080 maximum resolution, surface
            // occupancy priority 1 and target aspect ratio option 0.
            android.util.Size size = new Size(640, 480);
            android.util.Size size2 = new Size(1920, 1080);
            Builder imageAnalysisBuilder = new Builder();
            MutableOptionsBundle bundle = imageAnalysisBuilder.config;
            bundle.insertOption(ImageOutputConfig.OPTION_DEFAULT_RESOLUTION, size);
            bundle = imageAnalysisBuilder.config;
            bundle.insertOption(ImageOutputConfig.OPTION_MAX_RESOLUTION, size2);
            bundle = imageAnalysisBuilder.config;
            bundle.insertOption(UseCaseConfig.OPTION_SURFACE_OCCUPANCY_PRIORITY, Integer.valueOf(1));
            bundle = imageAnalysisBuilder.config;
            bundle.insertOption(ImageOutputConfig.OPTION_TARGET_ASPECT_RATIO, Integer.valueOf(0));
            AnalysisConfig analysisConfig = new AnalysisConfig(OptionsBundle.from(bundle));
            DEFAULT_CONFIG = analysisConfig;
        }
    }

    public interface Analyzer {
        /**
         * Analyzes an image to produce a result.
         *
         * @param image The current image.
         */
        void analyze(ImageFrame image);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceRetention {
    }

    public static final class Builder implements UseCaseConfig.Builder {
        public final MutableOptionsBundle config;

        public Builder() {
            this(MutableOptionsBundle.create());
        }

        /**
         * Rejects a bundle whose target class is already set to any class other than
         * ImageAnalysis. It then forces the target class, and adds a target name only when none is
         * present.
         */
        public Builder(MutableOptionsBundle bundle) {
            this.config = bundle;
            ConfigOption targetClassOption = TargetOptions.TARGET_CLASS;
            Object targetName = null;
            Object targetClass = null;
            try {
                // retrieveOption throws IllegalArgumentException when the option is absent.
                // Catching it leaves targetClass null, which passes the check below.
                targetClass = bundle.retrieveOption(targetClassOption);
            } catch (IllegalArgumentException unused) {
                // option not set
            }
            Class cls = (Class) targetClass;
            if (cls != null && !cls.equals(ImageAnalysis.class)) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("Invalid target class configuration for ");
                stringBuilder.append(this);
                stringBuilder.append(": ");
                stringBuilder.append(cls);
                throw new IllegalArgumentException(stringBuilder.toString());
            }
            this.config.insertOption(TargetOptions.TARGET_CLASS, ImageAnalysis.class);
            OptionsBundle optionsBundle = this.config;
            ConfigOption targetNameOption = TargetOptions.TARGET_NAME;
            optionsBundle.getClass();
            try {
                targetName = optionsBundle.retrieveOption(targetNameOption);
            } catch (IllegalArgumentException unused) {
                // option not set
            }
            // A generated name is the canonical class name, "-", and a random UUID, so every
            // builder without a name gets a distinct one.
            if (targetName == null) {
                String canonicalName = ImageAnalysis.class.getCanonicalName();
                StringBuilder stringBuilder3 = new StringBuilder();
                stringBuilder3.append(canonicalName);
                stringBuilder3.append("-");
                stringBuilder3.append(UUID.randomUUID());
                String name = stringBuilder3.toString();
                this.config.insertOption(TargetOptions.TARGET_NAME, name);
            }
        }

        @Override
        public final MutableConfig getMutableConfig() {
            return this.config;
        }

        @Override
        public final UseCaseConfig getUseCaseConfig() {
            return new AnalysisConfig(OptionsBundle.from(this.config));
        }
    }

    public ImageAnalysis(AnalysisConfig config) {
        super(config);
        // Strategy 1 selects MainThreadAnalyzer. Any other value, including the default 0, selects
        // ExecutorAnalyzer on the configured background executor or the shared BackgroundExecutor.
        if (((Integer) ((AnalysisConfig) currentConfig).retrieveOptionOrDefault(AnalysisConfig.BACKPRESSURE_STRATEGY, Integer.valueOf(0))).intValue() == 1) {
            this.analyzer = new MainThreadAnalyzer();
        } else {
            BackgroundExecutor backgroundExecutor;
            // Lazy singleton. The second null check inside the lock stops two threads that both
            // saw null from creating two instances.
            if (BackgroundExecutor.instance != null) {
                backgroundExecutor = BackgroundExecutor.instance;
            } else {
                synchronized (BackgroundExecutor.class) {
                    if (BackgroundExecutor.instance == null) {
                        BackgroundExecutor.instance = new BackgroundExecutor();
                    }
                }
                backgroundExecutor = BackgroundExecutor.instance;
            }
            Executor executor = config.retrieveOptionOrDefault(ThreadOptions.BACKGROUND_EXECUTOR, backgroundExecutor);
            this.analyzer = new ExecutorAnalyzer(executor);
        }
    }

    @Override
    public final UseCaseConfig.Builder<?, ?, ?> createBuilder(Config config) {
        Builder builder = new Builder(MutableOptionsBundle.copyOf(config));
        return builder;
    }

    @Override
    public final UseCaseConfig<?> getDefaultConfig(boolean z, UseCaseConfigFactory factory) {
        Config config = factory.getConfig(UseCaseConfigFactory.CaptureType.IMAGE_ANALYSIS);
        if (z) {
            config = Config.mergeConfigs(config, DefaultConfig.DEFAULT_CONFIG);
        }
        AnalysisConfig result;
        if (config == null) {
            result = null;
        } else {
            // The cast holds because createBuilder always returns a Builder. The Builder
            // constructor throws if the merged config names a different target class.
            Builder builder = (Builder) createBuilder(config);
            result = new AnalysisConfig(OptionsBundle.from(builder.config));
        }
        return result;
    }

    @Override
    public final void onAttached() {
        this.analyzer.attached = true;
    }

    @Override
    public final void onDetached() {
        DateFormatter.checkMainThread();
        DeferrableSurface deferrableSurface = this.surface;
        if (deferrableSurface != null) {
            deferrableSurface.a();
            this.surface = null;
        }
        ImageAnalyzer imageAnalyzer = this.analyzer;
        imageAnalyzer.attached = false;
        imageAnalyzer.clearCache();
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ImageAnalysis:");
        stringBuilder.append(getName());
        return stringBuilder.toString();
    }

    @Override
    public final Size updateSuggestedResolution(Size size) {
        AnalysisConfig config = (AnalysisConfig) currentConfig;
        SessionConfig.Builder pipeline = buildPipeline(getCameraId(), config, size);
        this.sessionConfig = pipeline.build();
        return size;
    }

    /**
     * Must run on the main thread. Each call creates a new reader and surface and releases the
     * previous surface.
     */
    public final SessionConfig.Builder buildPipeline(String str, AnalysisConfig config, Size size) {
        DateFormatter.checkMainThread();
        ClosableImageReader imageReader;
        BackgroundExecutor backgroundExecutor;
        if (BackgroundExecutor.instance != null) {
            backgroundExecutor = BackgroundExecutor.instance;
        } else {
            synchronized (BackgroundExecutor.class) {
                if (BackgroundExecutor.instance == null) {
                    BackgroundExecutor.instance = new BackgroundExecutor();
                }
            }
            backgroundExecutor = BackgroundExecutor.instance;
        }
        Executor executor = config.retrieveOptionOrDefault(ThreadOptions.BACKGROUND_EXECUTOR, backgroundExecutor);
        executor.getClass();
        Integer num = (Integer) ((AnalysisConfig) currentConfig).retrieveOptionOrDefault(AnalysisConfig.BACKPRESSURE_STRATEGY, Integer.valueOf(0));
        // maxImages for the platform ImageReader: 4 by default. With strategy 1 it is
        // IMAGE_QUEUE_DEPTH, which defaults to 6. A custom provider path does not use this value.
        int i = 4;
        if (num.intValue() == 1) {
            num = Integer.valueOf(6);
            i = ((Integer) ((AnalysisConfig) currentConfig).retrieveOptionOrDefault(AnalysisConfig.IMAGE_QUEUE_DEPTH, num)).intValue();
        }
        ConfigOption providerOption = AnalysisConfig.IMAGE_READER_PROVIDER;
        ImageReaderProvider provider = (ImageReaderProvider) config.retrieveOptionOrDefault(providerOption, null);
        // A configured ImageReaderProvider supplies the reader. Otherwise a platform ImageReader
        // is sized to the suggested resolution and uses the config's input format.
        if (provider != null) {
            provider = config.retrieveOptionOrDefault(providerOption, null);
            size.getWidth();
            size.getHeight();
            currentConfig.getInputFormat();
            ImageReaderProxy readerProxy = provider.createReader();
            imageReader = new ClosableImageReader(readerProxy);
        } else {
            ImageReader reader = ImageReader.newInstance(size.getWidth(), size.getHeight(), currentConfig.getInputFormat(), i);
            PlatformImageReader platformReader = new PlatformImageReader(reader);
            imageReader = new ClosableImageReader(platformReader);
        }
        CameraInternal cameraInternal;
        // The camera is read under cameraLock. If no camera is bound yet, relativeRotation keeps
        // its previous value.
        synchronized (cameraLock) {
            cameraInternal = this.camera;
        }
        if (cameraInternal != null) {
            this.analyzer.relativeRotation = cameraInternal.getCameraInfo().getSensorRotationDegrees(((ImageOutputConfig) currentConfig).getTargetRotation());
        }
        // Image-available callbacks run on the background executor, not on the thread that built
        // the pipeline.
        imageReader.setOnImageAvailableListener(this.analyzer, executor);
        SessionConfig.Builder b = SessionConfig.Builder.createFrom(config);
        // The old surface is released before it is replaced, so only the newest surface stays held
        // here.
        DeferrableSurface deferrableSurface = this.surface;
        if (deferrableSurface != null) {
            deferrableSurface.a();
        }
        this.surface = new FixedSurface(imageReader.getSurface());
        // ReleaseTask receives the reader and runs on the default executor once the future wrapped
        // from the surface completes.
        FutureUtils.wrap(this.surface.e).addListener(new ReleaseTask(1, imageReader), ExecutorUtils.defaultExecutor());
        FixedSurface pipelineSurface = this.surface;
        // The same surface goes into both the session surface list and the capture config surface
        // list.
        b.surfaces.add(pipelineSurface);
        b.captureConfigBuilder.surfaces.add(pipelineSurface);
        // The error listener gets the camera id, config and size used to build this pipeline.
        b.errorListeners.add(new PipelineErrorListener(this, str, config, size, 0));
        return b;
    }
}
