package app.client;

import android.util.Size;

import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import analysis.AnalysisTask;
import analysis.AnalysisUseCase;
import analysis.AnalyzerDispatcher;
import analysis.PreviewSurfaceRequest;
import analysis.PreviewUseCase;
import analytics.Analytics;
import analyzer.AnalyzerExecutor;
import androidx.camera.lifecycle.c_2;
import camera.BindRequest;
import camera.BoundCamera;
import common.Preconditions;
import concurrent.TaskExecutor;
import config.AnalysisUseCaseConfig;
import config.ImageOptions;
import config.MutableOptions;
import config.Option;
import config.PreviewUseCaseConfig;
import dispatch.SurfaceRunnable;
import events.EventInterceptor;
import executors.CallbackExecutor;
import measurement.Core;
import measurement.Event;
import measurement.Facade;
import measurement.Keys;
import measurement.PendingTimer;
import measurement.ServiceConnector;
import measurement.ServiceHelper;
import measurement.Session;
import refs.CleanupRef;
import tasks.ResultHandler;
import tasks.ResultOwner;
import tasks.TaskResult;
import util.DateFormatter;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs one of several unrelated jobs chosen by taskType; target and extra are cast to the types
 * that case expects, so a wrong pairing fails with ClassCastException.
 */
public final class DispatchTask implements Runnable {

    public final int taskType;

    public final Object target;

    public final Object extra;

    public DispatchTask(int taskType, Object target, Object extra) {
        this.taskType = taskType;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        boolean z = false;
        switch (taskType) {
            case 1:
                ((ServiceConnector) target).connect();
                // While Analytics is ready this task re-posts itself, so connect runs again on the
                // next pass.
                if (Analytics.isReady()) {
                    ((ServiceConnector) target).getHandler().post(this);
                }
                else {
                    // Clearing startTime before fire means one pending timer fires at most once,
                    // and only if it was started.
                    if (((PendingTimer) extra).startTime != 0L) {
                        z = true;
                    }
                    ((PendingTimer) extra).startTime = 0L;
                    if (z) {
                        ((PendingTimer) extra).fire();
                    }
                }
                return;

            case 2:
                ((ServiceHelper) extra).delegate.flush();
                ((ServiceHelper) extra).delegate.handle((Event) target);
                return;

            case 3:
                // The notify sits in finally so a thread waiting on this reference wakes even if
                // submit throws.
                synchronized ((AtomicReference) target) {
                    try {
                        AtomicReference reference = (AtomicReference) target;
                        Facade facade = (Facade) extra;
                        reference.set(((Core) facade.core).scheduler.submit(((Core) facade.core).settings().snapshot(), Keys.CONFIG_KEY));
                    } finally {
                        ((AtomicReference) target).notify();
                    }
                    return;
                }

            case 4:
                ((Session) target).ensureOpen();
                Session session = (Session) target;
                Runnable runnable = (Runnable) extra;
                // The queue is flushed before the runnable is queued, and pending is created on
                // first use.
                session.getQueue().flush();
                if (session.pending == null) {
                    session.pending = new ArrayList<>();
                }
                session.pending.add(runnable);
                ((Session) target).scheduleNext();
                return;

            case 5:
                Facade facade = ((AppMeasurementDynamiteService) extra).a.getFacade();
                EventInterceptor interceptor = (EventInterceptor) target;
                facade.assertMainThread();
                facade.assertInitialized();
                // Only a non-null interceptor that differs from the current one is checked;
                // passing null clears it.
                if (interceptor != null) {
                    EventInterceptor current = facade.interceptor;
                    if (interceptor != current) {
                        Preconditions.warnIf("EventInterceptor already set.", current == null);
                    }
                }
                facade.interceptor = interceptor;
                return;

            case 6:
                // The handler is read and called under the owner's lock; with no handler the
                // result is dropped.
                synchronized (((ResultOwner) extra).lock) {
                    ResultHandler handler = ((ResultOwner) extra).handler;
                    if (handler != null) {
                        handler.deliver((TaskResult) target);
                    }
                    return;
                }

            case 7:
                ReferenceQueue queue = (ReferenceQueue) target;
                Set refs = (Set) extra;
                // Runs the cleanup of each collected reference until none are registered any more
                while (!refs.isEmpty()) {
                    try {
                        CleanupRef ref = (CleanupRef) queue.remove();
                        // Only a reference still registered is cleaned, so each cleanup runs at
                        // most once.
                        if (!ref.owners.remove(ref)) {
                            continue;
                        }
                        ref.clear();
                        ref.cleanup.run();
                    } catch (InterruptedException interruptedexception) { }
                }
                return;

            default: {
                BindRequest request = (BindRequest) target;
                c_2 cameraProvider = (c_2) extra;
                cameraProvider.d();
                request.camera.surfaceProvider.getClass();
                request.camera.surfaceProvider.getClass();
                // Both use cases target 480x360.
                Size size = new Size(480, 360);
                AnalysisUseCase.Builder analysisBuilder = new AnalysisUseCase.Builder();
                analysisBuilder.config.setOptionValue(ImageOptions.TARGET_RESOLUTION, size);
                analysisBuilder.config.setOptionValue(AnalysisUseCaseConfig.QUEUE_DEPTH, 0);
                MutableOptions analysisOptions = analysisBuilder.config;
                Option aspectRatioOption = ImageOptions.TARGET_ASPECT_RATIO;
                Object aspectRatio = null;
                // retrieveOption throws for an option that is not set; that case is treated as
                // unset.
                try {
                    aspectRatio = analysisOptions.retrieveOption(aspectRatioOption);
                } catch (IllegalArgumentException illegalargumentexception) {
                }
                if (aspectRatio != null) {
                    MutableOptions options = analysisBuilder.config;
                    Option resolutionOption = ImageOptions.TARGET_RESOLUTION;
                    Object resolution = null;
                    try {
                        resolution = options.retrieveOption(resolutionOption);
                    } catch (IllegalArgumentException illegalargumentexception) {
                    }
                    if (resolution != null) {
                        // A config may set a target resolution or an aspect ratio, not both.
                        throw new IllegalArgumentException("Cannot use both setTargetResolution and setTargetAspectRatio on the same config.");
                    }
                }
                Object analysisDefaults = AnalysisUseCase.DEFAULTS;
                MutableOptions analysisCopy = MutableOptions.copyOf(analysisBuilder.config);
                AnalysisUseCaseConfig analysisConfig = new AnalysisUseCaseConfig(analysisCopy);
                AnalysisUseCase analysis = new AnalysisUseCase(analysisConfig);
                BoundCamera camera = request.camera;
                TaskExecutor executor = camera.executor;
                AnalyzerExecutor analyzer = camera.analyzerExecutor;
                // Lock order is analysis.lock then dispatcher.lock; taking them the other way
                // elsewhere could deadlock.
                synchronized (analysis.lock) {
                    AnalyzerDispatcher dispatcher = analysis.dispatcher;
                    AnalysisTask task = new AnalysisTask(0, analysis, analyzer);
                    synchronized (dispatcher.lock) {
                        dispatcher.task = task;
                        dispatcher.executor = executor;
                    }
                    // State 1 is announced only when the first analyzer is attached, not when one
                    // is replaced.
                    if (analysis.analyzer == null) {
                        analysis.state = 1;
                        analysis.notifyState();
                    }
                    analysis.analyzer = analyzer;
                }

                Reference surfaceRef = request.camera.surfaceRef;
                // A live surface provider binds preview and analysis together; the reference is
                // read again below and may have been cleared in between.
                if (surfaceRef != null && surfaceRef.get() != null) {
                    PreviewUseCase.Builder previewBuilder = new PreviewUseCase.Builder();
                    previewBuilder.config.setOptionValue(ImageOptions.TARGET_RESOLUTION, size);
                    MutableOptions previewOptions = previewBuilder.config;
                    Option previewAspectRatioOption = ImageOptions.TARGET_ASPECT_RATIO;
                    Object previewAspectRatio = null;
                    try {
                        previewAspectRatio = previewOptions.retrieveOption(previewAspectRatioOption);
                    } catch (IllegalArgumentException illegalargumentexception) {
                    }
                    if (previewAspectRatio != null) {
                        MutableOptions options = previewBuilder.config;
                        Option resolutionOption = ImageOptions.TARGET_RESOLUTION;
                        Object resolution = null;
                        try {
                            resolution = options.retrieveOption(resolutionOption);
                        } catch (IllegalArgumentException illegalargumentexception) {
                        }
                        if (resolution != null) {
                            throw new IllegalArgumentException("Cannot use both setTargetResolution and setTargetAspectRatio on the same config.");
                        }
                    }
                    Object previewDefaults = PreviewUseCase.DEFAULTS;
                    Object previewConfigDefaults = PreviewUseCaseConfig.DEFAULTS;
                    MutableOptions previewCopy = MutableOptions.copyOf(previewBuilder.config);
                    PreviewUseCaseConfig previewConfig = new PreviewUseCaseConfig(previewCopy);
                    PreviewUseCase preview = new PreviewUseCase(previewConfig);
                    PreviewUseCase.SurfaceProvider surfaceProvider = (PreviewUseCase.SurfaceProvider) request.camera.surfaceRef.get();
                    CallbackExecutor providerExecutor = PreviewUseCase.SURFACE_PROVIDER_EXECUTOR;
                    DateFormatter.ensureInitialized();
                    // With no provider the preview goes to state 2 instead of attaching.
                    if (surfaceProvider == null) {
                        preview.surfaceProvider = null;
                        preview.state = 2;
                        preview.notifyState();
                    } else {
                        preview.surfaceProvider = surfaceProvider;
                        preview.surfaceProviderExecutor = providerExecutor;
                        preview.state = 1;
                        preview.notifyState();
                        if (preview.hasPendingRequest) {
                            PreviewSurfaceRequest pendingRequest = preview.pendingRequest;
                            PreviewUseCase.SurfaceProvider currentProvider = preview.surfaceProvider;
                            int sent;
                            // A pending surface request is handed to the provider only if both
                            // exist; otherwise it stays pending for a later attempt.
                            if (currentProvider != null && pendingRequest != null) {
                                preview.surfaceProviderExecutor.execute(new SurfaceRunnable(2, currentProvider, pendingRequest));
                                sent = 1;
                            } else {
                                sent = 0;
                            }
                            if (sent != 0) {
                                preview.resetSession();
                                preview.hasPendingRequest = false;
                            }
                        } else if (preview.attachedResolution != null) {
                            preview.sessionConfig = preview.createPipeline(preview.getCameraId(), (PreviewUseCaseConfig) preview.currentConfig, preview.attachedResolution).build();
                            preview.notifyReset();
                        }
                    }
                    BoundCamera.LOG.debug("bind to lifecycle");
                    BoundCamera owner = request.camera;
                    cameraProvider.a(owner, owner.cameraSelector, preview, analysis);
                    request.camera.setState(1);
                } else {
                    Reference currentRef = request.camera.surfaceRef;
                    // A reference that exists but was cleared fails the request; no reference at
                    // all binds analysis only.
                    if (currentRef != null && currentRef.get() == null) {
                        request.fail(new IllegalStateException("The SurfaceProvider has been destroyed."));
                    } else {
                        BoundCamera owner = request.camera;
                        cameraProvider.a(owner, owner.cameraSelector, analysis);
                        request.camera.setState(1);
                    }
                }
                return;
            }
        }
    }

    public DispatchTask(Object extra, Object target, int taskType) {
        this.taskType = taskType;
        this.extra = extra;
        this.target = target;
    }

    /**
     * Shortcut for case 4.
     */
    public DispatchTask(Session session, Runnable runnable) {
        this.taskType = 4;
        this.target = session;
        this.extra = runnable;
    }
}
