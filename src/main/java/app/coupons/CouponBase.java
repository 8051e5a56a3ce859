package app.coupons;

import app.listeners.RalratroPlazaActivity;

/** The mall's coupons as offered to the parking payment, on behalf of one screen. */
public class CouponBase {

    /** The screen the coupon requests and their dialogs belong to. */
    public final RalratroPlazaActivity context;

    public CouponBase(RalratroPlazaActivity context) {
        this.context = context;
    }

    /** Whether a coupon used in a payment is given back when the payment fails. */
    public boolean isRefundable() {
        return true;
    }
}
