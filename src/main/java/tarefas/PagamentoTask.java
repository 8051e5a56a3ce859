/*
 * Holds the request pieces shared by the Nepos payment queries; each subclass adds only its path
 * and, where needed, its method, body or parsing. getUrl, getHeaders, getBody, parseResponse and
 * handleError are the hooks ApiRequest calls to build, send and interpret the request.
 */
package tarefas;

import android.content.Context;

import app.api.ApiRequest;
import app.api.ResponseListener;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;
import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.frameworkestacionamento.modelo.MBGaragemNepos;

import modelos.ReciboNepos;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A query of a Nepos payment transaction at the gateway of the stored Nepos lot
 * (urlGateway + "/estacionamentos/" + idEstacionamento + path). The answer is a ReciboNepos;
 * an HTTP error carries the gateway's "mensagem".
 */
public abstract class PagamentoTask extends ApiRequest {

    private final Context context;

    public PagamentoTask(Context context, ResponseListener listener) {
        super(listener);
        this.context = context;
    }

    @Override
    public String getUrl() {
        // The lot is read from MBFrameworkEstacionamento on every call, so the URL follows
        // whatever lot is stored when the request is built.
        MBGaragemNepos garagem = MBFrameworkEstacionamento.getInstance(context).getMBGaragemNepos();
        return garagem.getUrlGateway() + "/estacionamentos/" + garagem.getIdEstacionamento() + getPath();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        return headers;
    }

    @Override
    public HttpEntity getBody() {
        // No body by default; PedidoTask overrides this to send JSON.
        return null;
    }

    @Override
    public Object parseResponse(String body) throws JSONException, ErroConexaoException {
        ReciboNepos recibo = new ReciboNepos();
        recibo.load(new JSONObject(body));
        return recibo;
    }

    @Override
    public void handleError(int statusCode, String body) throws ErroConexaoException {
        // Always throws, so an HTTP error never yields a result.
        throw erroDoGateway(statusCode, body);
    }
}
