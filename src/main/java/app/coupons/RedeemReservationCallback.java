/*
 * Reports the outcome of a request that redeems a coupon reservation. Each path passes the label
 * "resgatar_reserva_cupom", a success flag and the coupon and reservation ids to
 * CouponService.logCoupon; neither path reads the request.
 */
package app.coupons;

import app.api.ApiRequest;
import app.api.ResponseListener;

public final class RedeemReservationCallback implements ResponseListener {

    /**
     * These three fields are fixed at construction and passed unchanged to each log call.
     */
    public final CouponService service;
    public final String couponId;
    public final String reservationId;

    @Override
    public final void conexaoRetornouComErro(ApiRequest request) {
        CouponService.logCoupon(
                this.service, "resgatar_reserva_cupom", false, this.couponId, this.reservationId
        );
    }

    @Override
    public final void conexaoRetornouComSucesso(ApiRequest request) {
        CouponService.logCoupon(
                this.service, "resgatar_reserva_cupom", true, this.couponId, this.reservationId
        );
    }

    public RedeemReservationCallback(
            CouponService service,
            String couponId,
            String reservationId
    ) {
        super();
        this.service = service;
        this.couponId = couponId;
        this.reservationId = reservationId;
    }
}
