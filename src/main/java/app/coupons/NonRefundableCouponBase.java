/*
 * A CouponBase whose isRefundable always returns false. Its constructor only passes the activity
 * on to CouponBase.
 */
package app.coupons;

import app.listeners.RalratroPlazaActivity;

public final class NonRefundableCouponBase extends CouponBase {

    @Override
    public final boolean isRefundable() {
        return false;
    }

    public NonRefundableCouponBase(RalratroPlazaActivity activity) {
        super(activity);
    }
}
