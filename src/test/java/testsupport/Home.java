package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import br.com.ralratro.mobitsplaza.app.DestaquesActivity;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Reaches a screen as a returning user does: the home, then a tap on one of its buttons or drawer items. */
public final class Home {

    private Home() {
    }

    /** The home, created and resumed. */
    public static DestaquesActivity home() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.shared_pref_prefix), 0).edit().putBoolean("primeiroAcesso", false).commit();
        DestaquesActivity home = Robolectric.buildActivity(DestaquesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** The screen the home's button with this text opens, created and resumed. */
    public static <T extends Activity> T button(int text, Class<T> screen) {
        DestaquesActivity home = home();
        tap(home, text);
        return next(home, screen);
    }

    /** Taps the first view of the screen that shows this text. */
    public static void tap(Activity screen, int text) {
        ArrayList<View> views = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(views, screen.getString(text), View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    /** The screen the home's drawer item opens, created and resumed. */
    public static <T extends Activity> T drawer(int item, Class<T> screen) {
        DestaquesActivity home = home();
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        return next(home, screen);
    }

    /** The screen the activity started last, created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
