/*
 * Posts ntk_json and token as UTF-8 form fields to /conta/ntk.json and returns the reply's
 * "cliente" object as a ClientInfo. The public fields must be set before the body is built. Status
 * 401 maps to -401 and 409 to an exception carrying the server's newline-joined errors. Every
 * other status, 400 included, goes to SessionRequest.
 */
package app.api;


import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import model.ClientInfo;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

public final class NtkRequest extends SessionRequest {
    public String ntkJson;
    public String token;

    public NtkRequest(ResponseListener listener, String sessionId) {
        super(listener, sessionId);
    }

    @Override
    public final String getHttpMethod() {
        return "POST";
    }

    @Override
    public final String getPath() {
        return "/conta/ntk.json";
    }

    @Override
    public final HttpEntity getBody() throws UnsupportedEncodingException {
        String charset = HTTP.UTF_8;

        List<NameValuePair> nvp = new ArrayList<NameValuePair>();
        nvp.add(new BasicNameValuePair("ntk_json", ntkJson));
        nvp.add(new BasicNameValuePair("token", token));
        return new UrlEncodedFormEntity(nvp, charset);
    }

    @Override
    public final Object parseResponse(String response) {
        try {
            ClientInfo result;
            // A missing or null "cliente" means failure code -1001, and invalid JSON leaves as the
            // JSONException itself through rethrow.
            if(!RequestUtils.isNullField(response, "cliente")) {
                JSONObject json = new JSONObject(response).getJSONObject("cliente");
                result = new ClientInfo(json);
            } else {
                throw new ErroConexaoException(-1001);
            }
            return result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public final boolean shouldCache() {
        return false;
    }

    @Override
    public final void handleError(int statusCode, String response) {
        try {
            switch (statusCode) {
                case 401:
                    throw new ErroConexaoException(-401);
                case 409:
                    String errorMessages = "";
                    JSONObject json = new JSONObject(response);
                    // getJSONArray throws when "errors" is absent or not an array, so such a 409
                    // body surfaces as a JSONException rather than -409.
                    JSONArray errors = json.getJSONArray("errors");
                    for (int i = 0; i < errors.length(); ++i) {
                        // Elements are joined with newlines and converted with toString, so
                        // ["a",2] yields "a\n2".
                        if (i != 0) errorMessages = errorMessages + "\n";
                        errorMessages = errorMessages + errors.get(i).toString();
                    }
                    throw new ErroConexaoException(-409, errorMessages);
                default:
                    super.handleError(statusCode, response);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
