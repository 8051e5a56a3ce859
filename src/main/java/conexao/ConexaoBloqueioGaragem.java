package conexao;

import android.content.Context;

import app.api.ApiRequest;
import app.api.ResponseListener;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import org.apache.http.HttpEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Asks the framework's server whether a garage may use the framework. A blocked garage is answered
 * with HTTP 403; getStatusCode() then reads 403 (0 when no answer arrived).
 */
public class ConexaoBloqueioGaragem extends ApiRequest {

    private final Context context;
    private final String garagemId;
    private final String trackingId;

    public ConexaoBloqueioGaragem(Context context, ResponseListener listener, String garagemId, String trackingId) {
        super(listener);
        this.context = context.getApplicationContext();
        this.garagemId = garagemId;
        this.trackingId = trackingId;
    }

    @Override
    public String getUrl() {
        try {
            return context.getString(R.string.base_url_framework_estacionamento) + "/garagens/" + URLEncoder.encode(garagemId, "UTF-8")
                    + "/bloqueio?trackingId=" + URLEncoder.encode(trackingId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public HttpEntity getBody() {
        return null;
    }

    /** The body is not read: the listener needs only the status. */
    @Override
    public Object parseResponse(String body) {
        return null;
    }
}
