package app.api;

import android.app.Application;

import modelo.ReciboLinkc;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pagar um ticket (Linkc): the order (ticket, amount, client and a new card, or the card the client
 * kept) goes as JSON; the answer is the payment's receipt and, when the card was kept, its masked
 * number.
 */
public final class PagamentoLinkcRequest extends LinkcAuthRequest {

    private final JSONObject pedido;
    /** The masked number of the card kept with this payment, "" when none was. */
    public String cartaoSalvo = "";

    public PagamentoLinkcRequest(ResponseListener listener, Application context, JSONObject pedido) {
        super(listener, context);
        this.pedido = pedido;
    }

    @Override
    public String getPath() {
        return "/pagamentos";
    }

    @Override
    public String getHttpMethod() {
        return "POST";
    }

    @Override
    public HttpEntity getBody() {
        return new StringEntity(pedido.toString(), ContentType.APPLICATION_JSON);
    }

    @Override
    public Object parseResponse(String body) throws JSONException {
        JSONObject resposta = new JSONObject(body);
        cartaoSalvo = resposta.optString("cartao");
        return new ReciboLinkc(resposta.getJSONObject("recibo"));
    }
}
