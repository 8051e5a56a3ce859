/*
 * Looks up a parking stay by ticket with an authenticated GET to the Linkc API and wraps the whole
 * JSON answer in a StayInfo. Headers, base URL, token renewal and error handling come from
 * LinkcAuthRequest.
 */
package app.api;

import android.app.Application;

import app.model.StayInfo;
import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import java.text.ParseException;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Consultar entrada no estacionamento (Stay - Linkc)
 */
public final class StayRequest extends LinkcAuthRequest {

    public String ticket;

    public StayRequest(ResponseListener listener, Application context, String ticket) {
        super(listener, context);
        this.ticket = ticket;
    }

    @Override
    public final String getCacheKey() {
        // The cache key is the path, so requests for the same ticket share one entry and different
        // tickets never collide.
        return getPath();
    }

    @Override
    public final String getPath() {
        // The ticket is appended without URL-encoding, so it must contain only characters valid in
        // a query string.
        return "/permanencias?ticket=" + ticket;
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
        final JSONObject o = new JSONObject(responseBody);
        // No field is checked here, and StayInfo receives the whole object.
        return new StayInfo(o);
    }
}
