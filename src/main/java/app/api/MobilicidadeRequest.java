/*
 * Posts mobilicidade_json and token as UTF-8 form fields to /conta/mobilicidade.json and returns
 * the reply's "cliente" object as a ClientInfo. Both public fields must be set before the body is
 * built. Statuses 400 and 409 become an ErroConexaoException carrying the server's error list from
 * parseErrorList. Status 401 becomes -401, and every other status goes to SessionRequest.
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

public final class MobilicidadeRequest extends SessionRequest {
    public String mobilicidadeJson;
    public String token;

    public MobilicidadeRequest(ResponseListener listener, String sessionId) {
        super(listener, sessionId);
    }

    @Override
    public final String getHttpMethod() {
        return "POST";
    }

    @Override
    public final String getPath() {
        return "/conta/mobilicidade.json";
    }

    @Override
    public final HttpEntity getBody() throws UnsupportedEncodingException {
        String charset = HTTP.UTF_8;

        List<NameValuePair> nvp = new ArrayList<NameValuePair>();
        // The value is sent as it is, and the JSON string is not parsed or checked before sending.
        nvp.add(new BasicNameValuePair("mobilicidade_json", mobilicidadeJson));
        nvp.add(new BasicNameValuePair("token", token));
        return new UrlEncodedFormEntity(nvp, charset);
    }

    @Override
    public final Object parseResponse(String response) {
        try {
            ClientInfo result;
            // A missing or null "cliente" is treated as failure code -1001 with no message.
            if(!RequestUtils.isNullField(response, "cliente")) {
                JSONObject json = new JSONObject(response).getJSONObject("cliente");
                result = new ClientInfo(json);
            } else {
                throw new ErroConexaoException(-1001);
            }
            return result;
        } catch (Throwable t) {
            // Malformed JSON leaves as the original JSONException, not wrapped.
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
                case 400:
                    throw new ErroConexaoException(-400, parseErrorList(response));
                case 401:
                    throw new ErroConexaoException(-401);
                case 409:
                    throw new ErroConexaoException(-409, parseErrorList(response));
                default:
                    super.handleError(statusCode, response);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Joins the "errors" array of a JSON body with newlines, turning each element into text with
     * toString, so {"errors":["a",2]} gives "a\n2". A body without an "errors" array throws a
     * JSONException through rethrow, so the caller's -400 or -409 exception is never built.
     */
    public final String parseErrorList(String response) {
        String result = "";
        try{
            JSONArray errors = new JSONObject(response).getJSONArray("errors");
            for(int i = 0; i < errors.length(); ++i) {
                if(i != 0) result = result + "\n";
                result = result + errors.get(i).toString();
            }
        } catch(Throwable t) {
            throw rethrow(t);
        }
        return result;
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
