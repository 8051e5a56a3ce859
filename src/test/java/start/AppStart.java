package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;
import testsupport.StandIn;

/**
 * The start command (see README): starts the server stand-in and the app from its launcher, lets
 * the splash finish, prints the texts of the screen it reaches and writes its picture to
 * target/tela-inicial.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(StandIn.PORT);
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Class.forName needs the manifest's activity name; asSubclass throws
            // ClassCastException if that class is not an Activity.
            Class<? extends Activity> splashClass = Class.forName(RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(launcher, 0).activityInfo.name).asSubclass(Activity.class);
            Activity splash = Robolectric.buildActivity(splashClass, launcher).setup().get();
            // Polls the main looper for up to 20 s until the splash calls finish.
            StandIn.waitFor(splash::isFinishing);
            Intent next = shadowOf(splash).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            // A second of real time lets background threads post their results, which idle then
            // runs.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();

            System.out.println("Tela: " + screen.getTitle() + " (" + screen.getClass().getName() + ")");
            printTexts(screen.getWindow().getDecorView());
            View root = screen.getWindow().getDecorView();
            // The decor's size comes from the layout done by setup; a zero width or height makes
            // createBitmap throw IllegalArgumentException.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory; FileOutputStream throws
            // FileNotFoundException if the target folder does not exist.
            File png = new File("target/tela-inicial.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Imagem: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // The walk is depth-first, and an INVISIBLE or GONE view hides its whole subtree, even
        // children that are themselves VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView subclasses such as Button and EditText are printed too; empty texts are
        // skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
