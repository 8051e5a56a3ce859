/*
 * Issues a GET to the pixel path of one coupon, with no body, and ignores the answer. Every
 * success therefore reports a null result, and only the path depends on state, through couponId.
 */
package app.api;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import java.text.ParseException;

import org.apache.http.HttpEntity;
import org.json.JSONException;

/**
 * Requisição de pixel de um cupom.
 */
public final class CouponPixelRequest extends SessionRequest {

    /**
     * Read each time the path is built, so changing it after construction changes which coupon is
     * requested.
     */
    public int couponId;

    public CouponPixelRequest(ResponseListener listener,
                                     String sessionCookie, int couponId) {
        super(listener, sessionCookie);
        this.couponId = couponId;
    }

    @Override
    public final String getPath() {
        // /api/v1/pixel/cupons/{id}.json
        return "/api/v1/pixel/cupons/" + couponId + ".json";
    }

    @Override
    public final String getHttpMethod() {
        return "GET";
    }

    @Override
    public final HttpEntity getBody() {
        return null;
    }

    @Override
    public final Object parseResponse(String responseBody) throws JSONException, ParseException,
            ErroConexaoException {
        // Null whatever the body holds, so listeners get no data from the result.
        return null;
    }

}
