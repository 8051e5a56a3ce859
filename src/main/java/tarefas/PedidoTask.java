/*
 * Turns the inherited payment request into a POST to /pedidos whose body is the given order JSON;
 * PagamentoTask parses the answer into a ReciboNepos.
 */
package tarefas;

import android.content.Context;

import app.api.ResponseListener;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Sends a Nepos order: what a ticket still owes, paid with the card the client registered at the
 * gateway. The answer is the order's transaction, being processed.
 */
public class PedidoTask extends PagamentoTask {

    private final JSONObject pedido;

    public PedidoTask(Context context, ResponseListener listener, JSONObject pedido) {
        super(context, listener);
        this.pedido = pedido;
    }

    @Override
    public String getPath() {
        return "/pedidos";
    }

    @Override
    public String getHttpMethod() {
        return "POST";
    }

    @Override
    public HttpEntity getBody() {
        // The object is serialized only when the body is requested, so changes made to it before
        // then are sent; the entity is marked application/json.
        return new StringEntity(pedido.toString(), ContentType.APPLICATION_JSON);
    }
}
