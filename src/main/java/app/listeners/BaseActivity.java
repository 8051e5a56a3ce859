package app.listeners;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Root of the app's screens: holds the analytics instance that the screens, the account session
 * and the listeners log their events to.
 */
public class BaseActivity extends AppCompatActivity {

    public FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(this);
    }

    /** An analytics parameter value: trimmed and cut to the 100 characters analytics keeps. */
    public String formatParam(String text) {
        if (text == null) {
            return "";
        }
        String value = text.trim();
        return value.length() > 100 ? value.substring(0, 100) : value;
    }
}
