/*
 * Sends a prepared order object, unchanged, as the JSON body of a POST to the gateway's
 * /pagamentos path and wraps the JSON answer in a ReciboPix. Which gateway address and credentials
 * are used is left to WpsRequest.
 */
package conexao;

import android.content.Context;

import app.api.ResponseListener;

import carregamento.WpsRequest;

import modelo.ReciboPix;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays a WPS ticket at the stored garage's gateway: the order (client, ticket, amount in cents,
 * promotion, coupon, plate, payment type and, by card, the card) goes as JSON and the payment comes
 * back as a ReciboPix, paid for a card and pending for a Pix.
 */
public class PagamentoWpsTask extends WpsRequest {

    /**
     * Built by the caller; this task never checks or changes its keys, so a missing field reaches
     * the gateway as it is.
     */
    private final JSONObject pedido;

    public PagamentoWpsTask(Context context, ResponseListener listener, JSONObject pedido) {
        super(context, listener);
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
        // The body is serialized at the moment it is built, so changes to pedido before that point
        // are sent.
        return new StringEntity(pedido.toString(), ContentType.APPLICATION_JSON);
    }

    @Override
    public Object parseResponse(String body) throws JSONException {
        return new ReciboPix(new JSONObject(body));
    }
}
