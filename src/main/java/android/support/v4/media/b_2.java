package android.support.v4.media;

import android.os.Bundle;

import app.listeners.BaseActivity;

/** Small helpers: the requests start a string with j, the screens put an analytics parameter with k. */
public final class b_2 {

    public static StringBuilder j(String start) {
        return new StringBuilder().append(start);
    }

    /** Puts the analytics form of the string resource under key. */
    public static void k(BaseActivity activity, int resId, Bundle bundle, String key) {
        bundle.putString(key, activity.formatParam(activity.getString(resId)));
    }
}
