/*
 * Posts the reservation code to one of two actions on an issued coupon, chosen by reservar, with
 * caching off. Server rejections become errors carrying their messages through erroDoServidor. The
 * class declares no parseResponse of its own, so the value a success yields comes from
 * SessionRequest.
 */
package app.api;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import java.io.UnsupportedEncodingException;
import java.util.Collections;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;

/**
 * Holds one of the mall's coupons for a payment under a reservation code (reservar), or gives it back
 * (cancelar_reserva); RedeemCouponRequest then uses the reservation up.
 */
public final class CouponReservationRequest extends SessionRequest {

    public final String couponId;
    public final String reservationCode;
    public final boolean reservar;

    public CouponReservationRequest(ResponseListener listener, String cookie, String couponId, String reservationCode, boolean reservar) {
        super(listener, cookie);
        this.couponId = couponId;
        this.reservationCode = reservationCode;
        this.reservar = reservar;
    }

    @Override
    public String getHttpMethod() {
        return "POST";
    }

    @Override
    public String getPath() {
        // couponId is inserted as is: "77" with reservar true gives
        // /api/v1/cupons_emitidos/77/reservar.json. With false, the same code goes to
        // cancelar_reserva.json.
        return "/api/v1/cupons_emitidos/" + couponId + (reservar ? "/reservar.json" : "/cancelar_reserva.json");
    }

    @Override
    public HttpEntity getBody() throws UnsupportedEncodingException {
        return new UrlEncodedFormEntity(Collections.singletonList(new BasicNameValuePair("codigo_reserva", reservationCode)), HTTP.UTF_8);
    }

    @Override
    public boolean shouldCache() {
        return false;
    }

    @Override
    public void handleError(int statusCode, String body) throws JSONException, ErroConexaoException {
        throw erroDoServidor(statusCode, body);
    }
}
