package work;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

public abstract class WorkerFactory {
    public static final String TAG;

    static {
        TAG = WorkLogger.makeTag("WorkerFactory");
    }

    /**
     * Returns null, after logging, when the class cannot be loaded, is not a ListenableWorker, or
     * has no (Context, WorkerParameters) constructor.
     */
    public final ListenableWorker createWorkerForClass(final Context context, final String str, final WorkerParameters workerParameters) {
        Class workerClass = null;
        ListenableWorker worker = null;
        try {
            // asSubclass throws ClassCastException for any other class, which the catch below
            // turns into a null result.
            workerClass = Class.forName(str).asSubclass(ListenableWorker.class);

        }
        catch (Throwable e) {
            WorkLogger.get().error(TAG, "Invalid class: " + str, e);
            workerClass = null;
        }

        if (workerClass != null) {
            try {
                worker = (ListenableWorker) workerClass.getDeclaredConstructor(new Class[]{Context.class,WorkerParameters.class}).newInstance(context,workerParameters);
            } catch (Throwable e) {

                WorkLogger.get().error(TAG, "Could not instantiate " + str, e);
            }
        }

        if (worker != null && worker.l) {
            throw new IllegalStateException(String.format("WorkerFactory (%s) returned an instance of a ListenableWorker (%s) which has already been invoked. createWorker() must always return a new instance of a ListenableWorker.", this.getClass().getName(), str));
        }

        return worker;
    }
}
