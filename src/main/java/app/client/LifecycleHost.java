package app.client;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.internal.LifecycleCallback;

/**
 * Callbacks are stored by key and looked up by class and key.
 */
public interface LifecycleHost
{
    public abstract void startActivityForResult(Intent intent, int i);

    public abstract Activity getActivity();

    public abstract void addCallback(String key, LifecycleCallback callback);

    public abstract LifecycleCallback getCallback(Class class1, String key);
}
