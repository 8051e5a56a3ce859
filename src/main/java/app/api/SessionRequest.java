/*
 * Base for requests to the session API. Every request carries the MP_API_KEY header, the device
 * language and, when non-empty, the session cookie. Requests are cacheable unless the instance is
 * an ExemptRequest, and cacheable requests made while offline ask for a cached reply. Subclasses
 * supply path, method, body and parsing; the defaults here send no body and parse to null.
 */
package app.api;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONException;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import exempt.ExemptRequest;

public class SessionRequest extends ApiRequest {

    public SessionRequest(ResponseListener listener, String cookie) {
        super(listener);
        this.cookie = cookie;
    }

    /**
     * This constructor does not set cookie.
     */
    public SessionRequest(ResponseListener listener) {
        super(listener);
    }

    @Override public Map<String, String> getHeaders() {
        final Map<String, String> headers = new HashMap<>();
        headers.put( "MP_API_KEY", RalratroPlazaApplication.getApiKey() );
        // getLanguage gives only the language code, for example "pt" for a Brazilian Portuguese
        // locale.
        headers.put( "Accept-Language", Locale.getDefault().getLanguage() );

        if ( shouldCache() && !RalratroPlazaApplication.isOnline() ) {
            // max-stale=2419200 seconds is 28 days (2419200 / 86400); only-if-cached tells the
            // HTTP cache not to use the network.
            headers.put("Cache-Control", "only-if-cached, max-stale=2419200");
        }

        // An empty cookie string adds no Cookie header.
        if ( !"".equalsIgnoreCase( this.cookie ) ) {
            headers.put( "Cookie", this.cookie );
        }

        return headers;
    }

    @Override public HttpEntity getBody() throws UnsupportedEncodingException, JSONException {
        return null;
    }

    @Override public boolean shouldCache() {
        // A subclass that also implements ExemptRequest opts out of caching; the receipt and
        // balance requests override this to return false.
        return !( this instanceof ExemptRequest );
    }

    @Override public void handleError( int code, String result ) throws JSONException, ErroConexaoException {
        super.handleError( code, result );
    }

    @Override public Object parseResponse( String response ) throws JSONException, ParseException, ErroConexaoException {
        return null;
    }
}
