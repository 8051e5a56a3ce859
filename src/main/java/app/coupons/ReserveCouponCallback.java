/*
 * Handles the response to a coupon reservation request. Both outcomes are logged under
 * "reservar_cupom". On error, the outcome is passed back to the caller through the one-element
 * errorOut array.
 */
package app.coupons;

import app.api.ApiRequest;
import app.api.ResponseListener;

import android.app.Activity;
import android.content.Context;

import shopping.AccountSession;

public final class ReserveCouponCallback implements ResponseListener {

    public final CouponService service;
    public final String couponId;
    public final String reservationId;
    public final Activity activity;
    public final Context context;
    public final String[] errorOut;

    public ReserveCouponCallback(
            CouponService service,
            String couponId,
            String reservationId,
            Activity activity,
            Context context,
            String[] errorOut
    ) {
        super();
        this.service = service;
        this.couponId = couponId;
        this.reservationId = reservationId;
        this.activity = activity;
        this.context = context;
        this.errorOut = errorOut;
    }

    @Override
    public final void conexaoRetornouComErro(ApiRequest request) {
        CouponService.logCoupon(
                this.service, "reservar_cupom", false, this.couponId, this.reservationId
        );
        // For error code -401 while the activity is not finishing, the user is logged out and
        // DispatchRunnable mode 0 shows the expired-session dialog on the UI thread. In that case
        // errorOut holds an empty string instead of the server message.
        if (request.error.getCodigo() == -401 && !this.activity.isFinishing()) {
            AccountSession.logout(this.service.context);
            this.activity.runOnUiThread(
                    new DispatchRunnable(0, this, this.context, this.activity)
            );
            this.errorOut[0] = "";
        } else {
            // Any other code, or a finishing activity, copies the request's error message instead.
            this.errorOut[0] = request.error.getMensagem();
        }
    }

    @Override
    public final void conexaoRetornouComSucesso(ApiRequest request) {
        CouponService.logCoupon(
                this.service, "reservar_cupom", true, this.couponId, this.reservationId
        );
    }
}
