// Part of the stand-in for the mall's and its partners' HTTP APIs (which cannot be had): the Linkc gateway's
// payments.
package stubserver;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import stubserver.Http.Req;
import stubserver.Http.Res;

/**
 * Stand-in for the Linkc gateway's payments, which cannot be had: POST /linkc/pagamentos (Bearer token) pays a
 * ticket of parceiros.json the amount it is priced at, by a new card (kept for the client when asked) or by the
 * card the client kept; the paid ticket's receipt joins the client's Linkc receipts (GET /linkc/recibos).
 */
final class LinkcRoutes implements StubServer.Routes {

    /** The masked number of the card each client kept, by client code. */
    private final Map<String, String> cartoes = new HashMap<>();

    @Override
    public void reset(StubServer server) {
        cartoes.clear();
    }

    @Override
    public Res route(StubServer server, Req r) throws Exception {
        if (!r.prefix.equals("/linkc") || !r.method.equals("POST") || !r.path.equals("/pagamentos")) return null;
        Long exp = server.linkcTokens.get(r.bearer());
        if (exp == null || exp < System.currentTimeMillis()) return mensagem(401, "Token inválido ou expirado");
        JSONObject body = StubServer.parse(r.utf8());
        if (body == null) return mensagem(400, "Requisição inválida");
        String numero = body.optString("ticket"), cliente = body.optString("cliente");
        JSONObject ticket = server.tickets.get(numero);
        if (ticket == null) return mensagem(404, "Ticket não encontrado");
        if (ticket.getBoolean("pago")) return mensagem(422, "Este ticket já foi pago");
        double valor = server.due(ticket);
        if (Math.abs(body.optDouble("valor", -1) - valor) >= 0.005) return mensagem(422, "O valor não confere com o do ticket");
        JSONObject cartao = body.optJSONObject("cartao");
        String mascarado = cartoes.get(cliente);
        if (cartao == null && mascarado == null) return mensagem(422, "Nenhum cartão salvo para este cliente");
        if (cartao != null) {
            String n = cartao.optString("numero");
            if (!n.matches("\\d{13,19}")) return mensagem(422, "Número do cartão inválido");
            if (!cartao.optString("cvv").matches("\\d{3,4}")) return mensagem(422, "Código de segurança inválido");
            mascarado = "•••• " + n.substring(n.length() - 4);
            if (body.optBoolean("salvarCartao")) cartoes.put(cliente, mascarado);
        }
        long agora = System.currentTimeMillis();
        JSONObject recibo = new JSONObject().put("cliente", cliente).put("ticket", numero)
                .put("entrada", StubServer.format(new Date(ticket.getLong("entrada_ms")), "dd/MM/yyyy HH:mm"))
                .put("saida", StubServer.format(new Date(agora + 15 * 60000L), "dd/MM/yyyy HH:mm")).put("permanencia", StubServer.minutes(ticket))
                .put("valor", valor).put("pago_em", StubServer.format(new Date(agora), "dd/MM/yyyy HH:mm"))
                .put("autorizacao", server.token(3).toUpperCase(Locale.ROOT));
        ticket.put("pago", true);
        for (StubServer.Routes routes : server.routes)
            if (routes instanceof LoyaltyRoutes) ((LoyaltyRoutes) routes).data.getJSONArray("recibos_linkc").put(recibo);
        JSONObject out = new JSONObject().put("recibo", recibo);
        return Res.json(201, body.optBoolean("salvarCartao") ? out.put("cartao", mascarado) : out);
    }

    private static Res mensagem(int status, String mensagem) throws JSONException {
        return Res.json(status, new JSONObject().put("mensagem", mensagem));
    }
}
