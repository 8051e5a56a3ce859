/*
 * Success listener for adding geofences; it ignores the result, so success has no effect.
 */
package shopping;

import com.google.android.gms.tasks.OnSuccessListener;

public final class GeofenceResultCallback implements OnSuccessListener<Void> {

    @Override
    public final void onSuccess(final Void result) {
    }
}
