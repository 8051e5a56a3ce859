/*
 * Redeems an issued coupon by posting its reservation code to a path built from the coupon id,
 * with the session cookie from SessionRequest. Only a 400 reply is handled here: its errors are
 * joined into an ErroConexaoException with code -400. Every other error status goes to the parent.
 */
package app.api;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import app.coupons.RedeemReservationCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RedeemCouponRequest extends SessionRequest {
    public final String couponId;
    public final String reservationCode;

    public RedeemCouponRequest(RedeemReservationCallback callback, String sessionCookie, String couponId, String reservationCode) {
        super(callback, sessionCookie);
        this.couponId = couponId;
        this.reservationCode = reservationCode;
    }

    @Override
    public final String getHttpMethod() {
        return HttpPost.METHOD_NAME;
    }

    @Override
    public final HttpEntity getBody() throws UnsupportedEncodingException {
        List<BasicNameValuePair> formData = new ArrayList<BasicNameValuePair>();
        // The reservation code travels in the form body while couponId is part of the path.
        formData.add(new BasicNameValuePair("codigo_reserva", reservationCode));
        return new UrlEncodedFormEntity(formData, HTTP.UTF_8);
    }

    @Override
    public final String getPath() {
        // couponId is concatenated unencoded, e.g. "42" gives
        // /api/v1/cupons_emitidos/42/resgatar.json.
        return "/api/v1/cupons_emitidos/" + couponId + "/resgatar.json";
    }

    @Override
    public final void handleError(int statusCode, String errorDescription) throws JSONException, ErroConexaoException {

        if (statusCode == 400) {
            try {
                JSONObject response = new JSONObject(errorDescription);
                JSONArray errorsArr = response.getJSONArray("errors");
                StringBuilder errorMessage = new StringBuilder();
                // All but the last message get a trailing newline and the last is appended bare,
                // e.g. ["a","b"] gives "a\nb".
                for (int i = 0; i < errorsArr.length() - 1; i++) {
                    errorMessage.append(errorsArr.getString(i)).append("\n");
                }
                errorMessage.append(errorsArr.getString(errorsArr.length() - 1));
                throw new ErroConexaoException(-400, errorMessage.toString());
            } catch (JSONException e) {
                throw new ErroConexaoException(-400);
            }
        } else {
            super.handleError(statusCode, errorDescription);
        }
    }
}
