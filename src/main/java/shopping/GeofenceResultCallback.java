package shopping;

import callbacks.SuccessListener;

/**
 * Attached to the add request in GeofenceManager.onConnected; a success result triggers no further
 * action.
 */
public final class GeofenceResultCallback implements SuccessListener {

    @Override
    public final void onSuccess(final Object o) {
        final Void result = (Void)o;
    }
}
