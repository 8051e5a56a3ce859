/*
 * Reports the outcome of a request that cancels a coupon reservation. Each response path passes
 * the service, the label "cancelar_reserva_cupom", a success flag and the coupon and reservation
 * ids to CouponService.logCoupon, and does nothing else.
 */
package app.coupons;

import app.api.ApiRequest;
import app.api.ResponseListener;

public final class CancelReservationCallback implements ResponseListener {

    public final CouponService service;
    public final String couponId;
    public final String reservationId;

    /**
     * On failure the flag is false. Neither path reads the request.
     */
    @Override
    public final void conexaoRetornouComErro(ApiRequest request) {
        CouponService.logCoupon(
                this.service, "cancelar_reserva_cupom", false, this.couponId, this.reservationId
        );
    }

    @Override
    public final void conexaoRetornouComSucesso(ApiRequest request) {
        CouponService.logCoupon(
                this.service, "cancelar_reserva_cupom", true, this.couponId, this.reservationId
        );
    }

    public CancelReservationCallback(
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
