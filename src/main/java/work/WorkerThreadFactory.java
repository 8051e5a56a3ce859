package work;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class WorkerThreadFactory implements ThreadFactory {
    public final AtomicInteger mThreadCount = new AtomicInteger(0);
    public final boolean mUseTaskThreadName;

    public WorkerThreadFactory(final boolean useTaskThreadName) {
        this.mUseTaskThreadName = useTaskThreadName;
    }

    @Override
    public final Thread newThread(final Runnable runnable) {
        final StringBuilder sb = new StringBuilder();
        sb.append(this.mUseTaskThreadName ? "WM.task-" : "androidx.work-");
        // The counter starts at 0 and is incremented before use, so threads are numbered from 1,
        // e.g. "WM.task-1", then "WM.task-2".
        sb.append(this.mThreadCount.incrementAndGet());
        return new Thread(runnable, sb.toString());
    }
}
