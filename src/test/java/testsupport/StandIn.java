/*
 * JUnit rule that starts a StubServer on port 8089 before each test and stops it after, clearing
 * the app's static database helper on both sides. run() and Answer drive a request until one of
 * its callbacks fires, through waitFor, which alternates main-looper idles with short sleeps.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.api.ApiRequest;
import app.api.ResponseListener;
import app.plaza.data.PlazaDatabaseHelper;

import org.junit.rules.ExternalResource;

import stubserver.StubServer;

/** Runs the server stand-in (stubs/server) around a test, and requests against it. */
public final class StandIn extends ExternalResource {

    public static final int PORT = 8089;
    private StubServer server;

    @Override protected void before() {
        // Each test has a new app, so the database helper the app keeps in a static is made again.
        PlazaDatabaseHelper.instance = null;
        start();
    }

    @Override protected void after() {
        stop();
        PlazaDatabaseHelper.instance = null;
    }

    public void start() {
        server = StubServer.start(PORT);
    }

    public void stop() {
        // Does nothing when no server runs, so a second stop, or a stop before start, passes.
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Serves this JSON as the stand-in's data file of that name for the rest of the test. */
    public void serve(String file, String json) {
        // The replacement lasts only for this test, because the next test's rule starts a new
        // server without it.
        server.replaced.put(file, json);
        server.reset();
    }

    /** Records which callback the request's listener got. */
    public static final class Answer implements ResponseListener {
        public ApiRequest success;
        public ApiRequest failure;

        @Override public void conexaoRetornouComSucesso(ApiRequest request) {
            success = request;
        }

        @Override public void conexaoRetornouComErro(ApiRequest request) {
            failure = request;
        }
    }

    /** Starts the request as the app does and runs the main looper until its listener is called. */
    public static void run(ApiRequest request, Answer answer) {
        request.executar();
        waitFor(() -> answer.success != null || answer.failure != null);
    }

    public static void waitFor(java.util.function.BooleanSupplier done) {
        // The 20 s deadline is in wall-clock time. The condition is checked first, so one that is
        // already true returns without idling.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each turn runs main-looper work, such as callbacks posted from other threads, then
            // sleeps 5 ms so those threads can progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
