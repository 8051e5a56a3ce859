/*
 * Posts a log of one flow step to a fixed framework URL read from resources, not to a path under
 * the garage. When the step failed, the caller fills erro, mensagemErro, url and corpoResposta
 * before execution. getBody reads them when the body is built, together with the status code of
 * the request that made the step. parseResponse discards the answer.
 */
package consulta;

import android.content.Context;

import app.api.ApiRequest;

import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * Logs one step of the parking flow ("consulta_ticket", "pagamento_ticket") at the framework's
 * server, under the stored garage's tracking id: the client, the ticket (or plate), the status of
 * the request the step made and, for a failed step, its message, URL and raw answer. Nobody waits
 * for the answer.
 */
public class TrackingTask extends ApiRequest {

    /**
     * Filled by the caller before the body is built. If left unset, erro goes out as false, and
     * the null strings are left out, because JSONObject.put drops null values.
     */
    public boolean erro;
    public String mensagemErro;
    public String url;
    public String corpoResposta;

    private final Context context;
    /**
     * The logged request; only its status code is read, and it may be null.
     */
    private final ApiRequest requisicao;
    private final String acao;
    private final String codigoCliente;
    private final String ticket;

    public TrackingTask(Context context, ApiRequest requisicao, String acao, String codigoCliente, String ticket) {
        // No listener is given, so no caller is told how the log call ended.
        super(null);
        this.context = context;
        this.requisicao = requisicao;
        this.acao = acao;
        this.codigoCliente = codigoCliente;
        this.ticket = ticket;
    }

    @Override
    public String getUrl() {
        return context.getString(R.string.base_url_framework_estacionamento) + "/tracking";
    }

    @Override
    public String getHttpMethod() {
        return "POST";
    }

    @Override
    public HttpEntity getBody() throws UnsupportedEncodingException, JSONException {
        // The tracking id is read from the framework singleton at build time, not stored in this
        // task. A null requisicao reports status 0.
        JSONObject json = new JSONObject()
                .put("trackingId", MBFrameworkEstacionamento.getInstance(context).getTrackingId())
                .put("acao", acao)
                .put("cliente", codigoCliente)
                .put("ticket", ticket)
                .put("status", requisicao != null ? requisicao.getStatusCode() : 0)
                .put("erro", erro)
                .put("mensagemErro", mensagemErro)
                .put("url", url)
                .put("resposta", corpoResposta);
        // Encoded as UTF-8 on purpose, so that accented messages and raw answers keep their
        // characters. The content type states the same charset.
        StringEntity entity = new StringEntity(json.toString(), "UTF-8");
        entity.setContentType("application/json; charset=UTF-8");
        return entity;
    }

    @Override
    public Object parseResponse(String body) {
        return null;
    }
}
