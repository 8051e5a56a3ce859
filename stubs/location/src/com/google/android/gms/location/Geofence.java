// Stand-in for Google Play services' location service (play-services-location and its GoogleApiClient), which this
// host lacks: called members only. The client connects at once; geofences watch the device's GPS fixes (LocationManager).
package com.google.android.gms.location;

/** A circular region, by its id, whose transitions are reported. */
public final class Geofence {

    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    public static final long NEVER_EXPIRE = -1L;

    final String requestId;
    final int transitionTypes;
    final double latitude;
    final double longitude;
    final float radius;

    private Geofence(Builder builder) {
        requestId = builder.requestId;
        transitionTypes = builder.transitionTypes;
        latitude = builder.latitude;
        longitude = builder.longitude;
        radius = builder.radius;
    }

    public static final class Builder {
        private String requestId;
        private int transitionTypes;
        private double latitude;
        private double longitude;
        private float radius;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        /** The stand-in keeps every geofence until it is replaced. */
        public Builder setExpirationDuration(long durationMillis) {
            return this;
        }

        /**
         * Builds from whatever was set, unchecked, whereas Play services' build throws
         * IllegalArgumentException when a required setting is missing or out of range.
         */
        public Geofence build() {
            return new Geofence(this);
        }
    }
}
