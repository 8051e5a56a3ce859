/*
 * Lists one client's parking receipts. The class extends LinkcAuthRequest, which is built from the
 * Application rather than from a cookie. It supplies the path with the encoded client code and
 * maps the "recibos" array to ReciboLinkc objects.
 */
package api;

import android.app.Application;

import app.api.LinkcAuthRequest;
import app.api.ResponseListener;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import modelo.ReciboLinkc;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Lists a client's parking payment receipts from the Linkc API. */
public final class LancamentosRequest extends LinkcAuthRequest {

    public final String codigoCliente;

    public LancamentosRequest(ResponseListener listener, Application context, String codigoCliente) {
        super(listener, context);
        this.codigoCliente = codigoCliente;
    }

    @Override
    public String getPath() {
        try {
            // The code is URL-encoded, so "a b&c" becomes a+b%26c. UTF-8 is always supported, so
            // the catch exists only to satisfy the checked exception.
            return "/recibos?cliente=" + URLEncoder.encode(codigoCliente, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public HttpEntity getBody() {
        // With a null entity, ApiRequest writes no output unless the method is POST or PUT.
        return null;
    }

    @Override
    public Object parseResponse(String response) throws JSONException, ErroConexaoException {
        JSONArray array = new JSONObject(response).getJSONArray("recibos");
        ArrayList<ReciboLinkc> recibos = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            recibos.add(new ReciboLinkc(array.getJSONObject(i)));
        }
        return recibos;
    }
}
