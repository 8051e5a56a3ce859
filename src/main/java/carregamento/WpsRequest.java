package carregamento;

import android.content.Context;
import android.util.Base64;

import app.api.ApiRequest;
import app.api.ResponseListener;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;
import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.frameworkestacionamento.modelo.MBGaragemWPS;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONException;

/**
 * A GET to the WPS gateway of the stored garage (its urlGateway + getPath()). The gateway knows the
 * garage by its id and password (Basic authentication); an error answer carries a "mensagem".
 */
public abstract class WpsRequest extends ApiRequest {

    public final Context context;

    public WpsRequest(Context context, ResponseListener listener) {
        super(listener);
        this.context = context;
    }

    public MBGaragemWPS garagem() {
        return MBFrameworkEstacionamento.getInstance(context).getMBGaragemWPS();
    }

    @Override
    public String getUrl() {
        return garagem().getUrlGateway() + getPath();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        String credenciais = garagem().getGaragemId() + ":" + garagem().getSenhaGateway();
        headers.put("Authorization", "Basic " + Base64.encodeToString(credenciais.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        headers.put("Accept", "application/json");
        return headers;
    }

    @Override
    public HttpEntity getBody() throws JSONException {
        return null;
    }

    @Override
    public void handleError(int statusCode, String body) throws ErroConexaoException {
        throw erroDoGateway(statusCode, body);
    }
}
