/*
 * Turns a local Ticket into a JSON discount query for the stored garage and rebuilds a new Ticket
 * from the gateway's answer. getBody reads the garage id through the inherited garagem(), so a
 * garage must already be stored when the body is built. parseResponse falls back to the sent
 * ticket's code and plate when the answer leaves them out, so the caller always gets a filled
 * Ticket. The promotion is not copied into the answer, so a caller that needs it must keep the
 * original ticket.
 */
package consulta;

import android.app.Activity;

import app.api.ResponseListener;

import carregamento.WpsRequest;

import dados.ItemTicket;
import dados.Ticket;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks the WPS gateway of the stored garage whether a ticket gets a promotion's discount, sending
 * the fiscal receipts scanned so far. The answer is the ticket as the gateway sees it: each
 * receipt's validity and value, whether the discount is allowed, its situation and message.
 */
public class ConsultaTask extends WpsRequest {

    /**
     * The ticket as sent; parseResponse reads it again for fallback values.
     */
    private final Ticket ticket;
    private final String codigoCliente;

    public ConsultaTask(Activity activity, ResponseListener listener, Ticket ticket, String codigoCliente) {
        super(activity, listener);
        this.ticket = ticket;
        this.codigoCliente = codigoCliente;
    }

    @Override
    public String getPath() {
        return "/descontos/consulta";
    }

    @Override
    public String getHttpMethod() {
        return "POST";
    }

    @Override
    public HttpEntity getBody() throws JSONException {
        JSONArray cupons = new JSONArray();
        // A ticket with no receipts yet sends an empty cupons array rather than leaving the key
        // out.
        if (ticket.itens != null) {
            for (ItemTicket item : ticket.itens) {
                cupons.put(item.codigo);
            }
        }
        // When no promotion is chosen, the promotion is sent as id 0.
        JSONObject json = new JSONObject()
                .put("garagem", garagem().getGaragemId())
                .put("cliente", codigoCliente)
                .put("ticket", ticket.codigo)
                .put("placa", ticket.placa)
                .put("promocao", ticket.promocao != null ? ticket.promocao.getIdPromocao() : 0)
                .put("cupons", cupons);
        return new StringEntity(json.toString(), ContentType.APPLICATION_JSON);
    }

    @Override
    public Object parseResponse(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        Ticket resposta = new Ticket();
        // Missing fields fall back to known values: code and plate to the sent ticket, message to
        // empty, permiteDesconto to false and situacao to 0.
        resposta.codigo = json.optString("ticket", ticket.codigo);
        resposta.placa = json.optString("placa", ticket.placa);
        resposta.mensagem = json.optString("mensagem", "");
        resposta.permiteDesconto = json.optBoolean("permiteDesconto", false);
        resposta.situacao = json.optInt("situacao", 0);
        // Always a fresh, non-null list, even when the gateway sends no items.
        resposta.itens = new ArrayList<>();
        JSONArray itens = json.optJSONArray("itens");
        // A missing itens array leaves the list empty. Each item that has no valor gets 0 and is
        // treated as not valid.
        for (int i = 0; itens != null && i < itens.length(); i++) {
            JSONObject itemJson = itens.getJSONObject(i);
            ItemTicket item = new ItemTicket();
            item.codigo = itemJson.optString("codigo");
            item.valido = itemJson.optBoolean("valido", false);
            item.valor = itemJson.optDouble("valor", 0);
            item.mensagem = itemJson.optString("mensagem", "");
            resposta.itens.add(item);
        }
        return resposta;
    }
}
