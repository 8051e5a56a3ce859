/*
 * Robolectric shadow of FirebaseAnalytics whose two methods store what the app logs in static
 * collections that tests read directly.
 */
package testsupport;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * What reaches Firebase Analytics, which keeps nothing here (it needs the mall's Firebase project,
 * its google_app_id). Use with @Config(shadows = RecordedAnalytics.class,
 * instrumentedPackages = "com.google.firebase.analytics").
 */
@Implements(FirebaseAnalytics.class)
public class RecordedAnalytics {

    public static final List<String> screens = new ArrayList<>();
    /**
     * Keyed by event name, so a repeated event keeps only its last Bundle; the map is static, so
     * every FirebaseAnalytics instance writes here.
     */
    public static final Map<String, Bundle> events = new HashMap<>();

    @Implementation
    protected void logEvent(String name, Bundle params) {
        events.put(name, params);
    }

    @Implementation
    protected void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        // Screen names in call order, duplicates kept.
        screens.add(screenName);
    }
}
