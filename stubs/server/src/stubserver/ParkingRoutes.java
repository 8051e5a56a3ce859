// Part of the stand-in for the mall's and its partners' HTTP APIs (which cannot be had): the parking framework's
// own server and the WPS and Nepos gateways. Data: data/parkingroutes.json.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.Http.Req;
import stubserver.Http.Res;

/**
 * Stand-in for the parking framework's own server and for the WPS and Nepos gateways the framework's
 * screens use (data: parkingroutes.json; prices from the tariff of parceiros.json):
 * <ul>
 * <li>GET /mbframework/garagens/{id}/bloqueio?trackingId= : 403 while the garage is blocked, else
 * {"bloqueada":false};</li>
 * <li>POST /mbframework/tracking : logs one step of the parking flow (JSON) under a known tracking id;</li>
 * <li>GET /wps/tickets/{numero}[?promocao=] (Basic garagemId:senha): the ticket priced now, in cents, less the
 * discount of a promotion in force;</li>
 * <li>GET /wps/tickets/{numero}/promocoes and POST /wps/descontos/consulta (Basic): the ticket's
 * promotions, and whether a promotion's discount applies, checking the fiscal receipts sent;</li>
 * <li>POST /wps/pagamentos (Basic): pays a ticket the amount it is priced at: by card at once (a refused card
 * answers 422), or by Pix, which stays pending; a coupon of the client's paid payments is refused (422);</li>
 * <li>POST /wps/pix/{identificador}/pagar and /cancelar : the payer's bank pays a pending Pix, or it is cancelled;</li>
 * <li>GET /wps/clientes/{cliente}/pagamentos (Basic): the client's payments, pending ones included, newest
 * first; GET /wps/clientes/{cliente}/pix/{identificador} (Basic): one Pix payment of the client;</li>
 * <li>GET /wps/notas/{identificador} : the service invoice of a paid payment, as a page;</li>
 * <li>GET /mall/api/v1/estacionamento/cupons.json (session): the mall's coupons that grant a WPS discount;</li>
 * <li>GET /nepos/estacionamentos/{id}/tickets/{numero}: a Nepos ticket priced now, in reais, with what its
 * paid transactions already paid;</li>
 * <li>GET /nepos/estacionamentos/{id}/tickets/{numero}/transacao and
 * GET /nepos/estacionamentos/{id}/transacoes/{identificacaoIntegracao} : a ticket's latest payment
 * transaction, and a transaction's status, which moves from processing to its final status after the
 * polls its data asks for;</li>
 * <li>GET and POST /nepos/estacionamentos/{id}/cartoes/cadastro : the page that registers a client's card, and
 * POST /nepos/estacionamentos/{id}/pedidos : an order paying a ticket with that card.</li>
 * </ul>
 */
final class ParkingRoutes implements StubServer.Routes {

    private static final int PROCESSANDO = 2, PAGA = 6;

    private JSONObject data;
    private final Map<String, Long> wpsEntradas = new HashMap<>(), neposEntradas = new HashMap<>();
    /** The WPS payments by identifier, in creation order (statement entries and Pix transactions). */
    private final Map<String, JSONObject> pagamentos = new LinkedHashMap<>();
    /** The coupons paid with, as "client/coupon". */
    private final Set<String> cuponsUsados = new HashSet<>();
    /** Nepos transactions by integration id, in creation order. */
    private final Map<String, JSONObject> transacoes = new LinkedHashMap<>();
    /** The card each client registered at a Nepos lot ("lot/client"): its brand and last digits. */
    private final Map<String, JSONObject> cartoesNepos = new HashMap<>();
    /** Logged steps (POST /mbframework/tracking). */
    final List<JSONObject> registros = new ArrayList<>();

    @Override
    public void reset(StubServer server) throws Exception {
        data = server.load("parkingroutes.json");
        long now = System.currentTimeMillis();
        wpsEntradas.clear();
        neposEntradas.clear();
        pagamentos.clear();
        cuponsUsados.clear();
        transacoes.clear();
        cartoesNepos.clear();
        registros.clear();
        JSONObject wps = data.getJSONObject("wps");
        for (JSONObject t : StubServer.list(wps.getJSONArray("tickets")))
            wpsEntradas.put(t.getString("numero"), now - t.getLong("minutos_desde_entrada") * 60000L);
        for (JSONObject t : StubServer.list(data.getJSONObject("nepos").getJSONArray("tickets")))
            neposEntradas.put(t.getString("numero"), now - t.getLong("minutos_desde_entrada") * 60000L);
        for (JSONObject p : StubServer.list(wps.getJSONArray("pagamentos")))
            pagamentos.put(p.getString("identificador"), new JSONObject(p.toString())
                    .put("pago_ms", now - p.getLong("minutos_desde_pagamento") * 60000L));
        for (JSONObject t : StubServer.list(data.getJSONObject("nepos").getJSONArray("transacoes"))) {
            JSONObject estado = new JSONObject(t.toString())
                    .put("criada_ms", now - t.getLong("minutos_desde_transacao") * 60000L).put("consultas", 0).put("status", t.optInt("status", PROCESSANDO));
            transacoes.put(t.getString("identificacaoIntegracao"), estado);
        }
    }

    @Override
    public Res route(StubServer server, Req r) throws Exception {
        List<String> s = r.segments;
        switch (r.prefix) {
            case "/mbframework":
                if (r.method.equals("GET") && s.size() == 3 && s.get(0).equals("garagens") && s.get(2).equals("bloqueio"))
                    return bloqueio(s.get(1), r.query.getOrDefault("trackingId", ""));
                if (r.method.equals("POST") && r.path.equals("/tracking")) return tracking(r);
                return null;
            case "/mall":
                return r.path.equals("/api/v1/estacionamento/cupons.json") ? cuponsEstacionamento(server, r) : null;
            case "/wps":
                if (r.method.equals("POST") && r.path.equals("/descontos/consulta")) return consultaDesconto(r);
                if (r.method.equals("POST") && r.path.equals("/pagamentos")) return pagamento(server, r);
                if (r.method.equals("POST") && s.size() == 3 && s.get(0).equals("pix") && (s.get(2).equals("pagar") || s.get(2).equals("cancelar")))
                    return fecharPix(s.get(1), s.get(2).equals("pagar"));
                if (!r.method.equals("GET")) return null;
                if (s.size() == 2 && s.get(0).equals("notas")) return nota(server, s.get(1));
                if (s.size() == 2 && s.get(0).equals("tickets")) return consultaTicketWps(server, r, s.get(1));
                if (s.size() == 3 && s.get(0).equals("tickets") && s.get(2).equals("promocoes")) return promocoes(r, s.get(1));
                if (s.size() == 3 && s.get(0).equals("clientes") && s.get(2).equals("pagamentos")) return extrato(r, s.get(1));
                if (s.size() == 4 && s.get(0).equals("clientes") && s.get(2).equals("pix")) return pix(r, s.get(1), s.get(3));
                return null;
            case "/nepos":
                if (s.size() < 3 || !s.get(0).equals("estacionamentos")) return null;
                if (s.size() == 4 && s.get(2).equals("cartoes") && s.get(3).equals("cadastro")) return cadastroCartao(r, s.get(1));
                if (r.method.equals("POST") && s.size() == 3 && s.get(2).equals("pedidos")) return pedido(server, r, s.get(1));
                if (!r.method.equals("GET")) return null;
                if (s.size() == 4 && s.get(2).equals("tickets")) return consultaTicketNepos(server, s.get(1), s.get(3));
                if (s.size() == 5 && s.get(2).equals("tickets") && s.get(4).equals("transacao")) return transacaoDoTicket(s.get(1), s.get(3));
                if (s.size() == 4 && s.get(2).equals("transacoes")) return verificacao(server, s.get(1), s.get(3));
                return null;
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- framework: block check and step log

    /** The garage of any vendor with this id (WPS garagemId, Linkc garagemId, Nepos idEstacionamento) and tracking id. */
    private JSONObject garagem(String id, String trackingId) throws JSONException {
        JSONObject g = data.getJSONObject("garagens");
        String[][] tipos = {{"wps", "garagemId"}, {"linkc", "garagemId"}, {"nepos", "idEstacionamento"}};
        for (String[] tipo : tipos)
            for (JSONObject garagem : StubServer.list(g.getJSONArray(tipo[0])))
                if (garagem.get(tipo[1]).toString().equals(id) && (trackingId == null || garagem.getString("trackingId").equals(trackingId)))
                    return garagem;
        return null;
    }

    private boolean trackingConhecido(String trackingId) throws JSONException {
        JSONObject g = data.getJSONObject("garagens");
        for (String tipo : new String[]{"wps", "linkc", "nepos"})
            for (JSONObject garagem : StubServer.list(g.getJSONArray(tipo)))
                if (garagem.getString("trackingId").equals(trackingId)) return true;
        return false;
    }

    private Res bloqueio(String id, String trackingId) throws JSONException {
        JSONObject garagem = garagem(id, trackingId);
        if (garagem == null) return mensagem(404, "Garagem não encontrada");
        if (garagem.optBoolean("bloqueada")) return mensagem(403, "Garagem bloqueada");
        return Res.json(200, new JSONObject().put("bloqueada", false));
    }

    private Res tracking(Req r) throws JSONException {
        JSONObject body = StubServer.parse(r.utf8());
        if (body == null || body.optString("acao").isEmpty()) return mensagem(400, "Ação não informada");
        if (!trackingConhecido(body.optString("trackingId"))) return mensagem(404, "TrackingId não encontrado");
        JSONObject registro = new JSONObject(body.toString()).put("id", registros.size() + 1)
                .put("registrado_em", StubServer.iso(System.currentTimeMillis()));
        registros.add(registro);
        return Res.json(201, new JSONObject().put("id", registro.getInt("id")));
    }

    // ---------------------------------------------------------------- WPS gateway

    /** The WPS garage whose id and password came in the Basic header, or null. */
    private JSONObject garagemWps(Req r) throws JSONException {
        String[] credenciais = r.basic().split(":", 2);
        if (credenciais.length < 2) return null;
        for (JSONObject g : StubServer.list(data.getJSONObject("garagens").getJSONArray("wps")))
            if (g.get("garagemId").toString().equals(credenciais[0]) && g.getString("senha").equals(credenciais[1])) return g;
        return null;
    }

    private JSONObject ticketWps(String numero, String placa) throws JSONException {
        for (JSONObject t : StubServer.list(data.getJSONObject("wps").getJSONArray("tickets")))
            if ((numero != null && t.getString("numero").equals(numero)) || (numero == null && placa != null && t.getString("placa").equalsIgnoreCase(placa)))
                return t;
        return null;
    }

    private boolean pago(String numero) throws JSONException {
        for (JSONObject p : pagamentos.values())
            if (p.getString("numeroTicket").equals(numero) && p.getString("status").equals("PAID_AND_SYNC")) return true;
        return false;
    }

    private Res consultaTicketWps(StubServer server, Req r, String numero) throws JSONException {
        if (garagemWps(r) == null) return mensagem(401, "Garagem não autorizada");
        if (ticketWps(numero, null) == null) return mensagem(404, "Ticket não encontrado");
        long minutos = minutos(wpsEntradas, numero);
        long total = pago(numero) ? 0 : Math.round(server.price(minutos) * 100), desconto = desconto(r.query.get("promocao"), total);
        return Res.json(200, new JSONObject().put("numero", numero).put("dataEntrada", StubServer.iso(wpsEntradas.get(numero)))
                .put("minutosPermanencia", minutos).put("tempoCobrado", String.format(Locale.ROOT, "%dh%02d", minutos / 60, minutos % 60))
                .put("valorTotal", total).put("valorDesconto", desconto).put("valor", total - desconto));
    }

    /** The discount (cents) a promotion in force gives on a total, 0 for none. */
    private long desconto(String promocao, long total) throws JSONException {
        for (JSONObject p : StubServer.list(data.getJSONObject("wps").getJSONArray("promocoes")))
            if (String.valueOf(p.getInt("idPromocao")).equals(promocao) && vigente(p)) return Math.min(total, p.getLong("desconto"));
        return 0;
    }

    private static boolean vigente(JSONObject promocao) {
        String validade = promocao.optString("dataValidade");
        return validade.isEmpty() || validade.compareTo(StubServer.today()) >= 0;
    }

    /** The promotions in force for a ticket, as the app reads them. */
    private Res promocoes(Req r, String numero) throws JSONException {
        if (garagemWps(r) == null) return mensagem(401, "Garagem não autorizada");
        if (ticketWps(numero, null) == null) return mensagem(404, "Ticket não encontrado");
        JSONArray out = new JSONArray();
        for (JSONObject p : StubServer.list(data.getJSONObject("wps").getJSONArray("promocoes")))
            if (vigente(p)) out.put(promocao(p));
        return Res.json(200, new JSONObject().put("promocoes", out));
    }

    private static JSONObject promocao(JSONObject p) throws JSONException {
        return new JSONObject(p, new String[]{"idPromocao", "titulo", "descricao", "imagem", "dataValidade", "cupom", "valorAlvo", "regulamento"});
    }

    /**
     * Whether a promotion's discount applies to a ticket. A simple discount needs a stay within the promotion's
     * limit; a coupon promotion needs valid fiscal receipts (known, not cancelled, not used by another ticket,
     * not repeated) worth at least valorAlvo cents.
     */
    private Res consultaDesconto(Req r) throws JSONException {
        if (garagemWps(r) == null) return mensagem(401, "Garagem não autorizada");
        JSONObject body = StubServer.parse(r.utf8());
        if (body == null) return mensagem(400, "Requisição inválida");
        String numero = body.isNull("ticket") ? null : body.optString("ticket", null);
        String placa = body.isNull("placa") ? null : body.optString("placa", null);
        JSONObject ticket = ticketWps(numero, placa);
        if (ticket == null) return mensagem(422, "Ticket não encontrado");
        JSONObject promocao = null;
        for (JSONObject p : StubServer.list(data.getJSONObject("wps").getJSONArray("promocoes")))
            if (p.getInt("idPromocao") == body.optInt("promocao")) promocao = p;
        if (promocao == null) return mensagem(422, "Promoção não encontrada");
        if (!vigente(promocao)) return mensagem(422, "Esta promoção está encerrada");

        JSONObject out = new JSONObject().put("ticket", ticket.getString("numero")).put("placa", ticket.getString("placa"));
        long minutos = minutos(wpsEntradas, ticket.getString("numero"));
        if (!promocao.optBoolean("cupom")) {
            boolean permite = !promocao.has("permanencia_maxima_minutos") || minutos <= promocao.getLong("permanencia_maxima_minutos");
            return Res.json(200, out.put("permiteDesconto", permite).put("situacao", permite ? 2 : 0).put("itens", new JSONArray())
                    .put("mensagem", permite ? "Desconto disponível para este ticket." : "A permanência do ticket excede o limite desta promoção."));
        }
        JSONArray itens = new JSONArray();
        JSONArray cupons = body.optJSONArray("cupons");
        Set<String> vistos = new HashSet<>();
        long total = 0;
        for (int i = 0; cupons != null && i < cupons.length(); i++) {
            String codigo = cupons.optString(i).trim();
            JSONObject cupom = null;
            for (JSONObject c : StubServer.list(data.getJSONObject("wps").getJSONArray("cupons_fiscais")))
                if (c.getString("codigo").equalsIgnoreCase(codigo)) cupom = c;
            double valor = cupom == null ? 0 : cupom.getDouble("valor");
            String motivo = null;
            if (cupom == null) motivo = "Cupom fiscal não encontrado.";
            else if (cupom.optBoolean("cancelado")) motivo = "Este cupom fiscal foi cancelado.";
            else if (!cupom.optString("ticket_utilizado", ticket.getString("numero")).equals(ticket.getString("numero")))
                motivo = "Este cupom fiscal já foi utilizado em outro ticket.";
            else if (!vistos.add(codigo.toUpperCase(Locale.ROOT))) motivo = "Este cupom fiscal já foi enviado para este ticket.";
            if (motivo == null) total += Math.round(valor * 100);
            itens.put(new JSONObject().put("codigo", codigo).put("valido", motivo == null).put("valor", valor)
                    .put("mensagem", motivo == null ? "Cupom fiscal válido." : motivo));
        }
        long alvo = promocao.getLong("valorAlvo");
        boolean permite = total >= alvo;
        String mensagem = String.format(new Locale("pt", "BR"), "Total em cupons fiscais: R$ %.2f de R$ %.2f.", total / 100.0, alvo / 100.0)
                + (permite ? " Desconto liberado." : " Envie mais cupons fiscais para liberar o desconto.");
        return Res.json(200, out.put("permiteDesconto", permite).put("situacao", permite ? 2 : total > 0 ? 1 : 0).put("itens", itens)
                .put("mensagem", mensagem));
    }

    private JSONObject reciboWps(JSONObject p) throws JSONException {
        JSONObject out = new JSONObject(p, new String[]{"numeroTicket", "tipoPagamento", "status", "valor", "identificador", "codigo"});
        if (p.has("pago_ms")) out.put("dataPagamento", StubServer.iso(p.getLong("pago_ms")));
        if (p.has("saida_ms")) out.put("dataSaida", StubServer.iso(p.getLong("saida_ms")));
        if (p.has("pago_ms")) out.put("nfe", nfe(p)).put("linkNfe", data.getJSONObject("wps").getString("notas") + p.getString("identificador"));
        return out.put("comprovante", p.optString("comprovante"));
    }

    private static String nfe(JSONObject p) throws JSONException {
        return String.format(new Locale("pt", "BR"), "NFS-e %s\nServiço: estacionamento, ticket %s\nValor: R$ %.2f\nEmitida em %s",
                p.getString("identificador").replace("PGT-", ""), p.getString("numeroTicket"), p.getLong("valor") / 100.0, StubServer.format(new Date(p.getLong("pago_ms")), "dd/MM/yyyy HH:mm"));
    }

    private Res nota(StubServer server, String identificador) throws JSONException {
        JSONObject p = pagamentos.get(identificador);
        if (p == null || !p.has("pago_ms")) return mensagem(404, "Nota não encontrada");
        String html = "<html><body><pre>" + nfe(p) + "</pre></body></html>";
        return new Res(200, "text/html; charset=UTF-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /**
     * Pays a ticket: the amount must be the ticket's price less the promotion's discount. A card pays at once
     * unless it is refused; a Pix gets its copy-and-paste code and waits for the payer's bank.
     */
    private Res pagamento(StubServer server, Req r) throws JSONException {
        if (garagemWps(r) == null) return mensagem(401, "Garagem não autorizada");
        JSONObject body = StubServer.parse(r.utf8());
        if (body == null) return mensagem(400, "Requisição inválida");
        String numero = body.optString("ticket"), tipo = body.optString("tipoPagamento"), cupom = body.isNull("cupom") ? "" : body.optString("cupom");
        if (ticketWps(numero, null) == null) return mensagem(404, "Ticket não encontrado");
        if (pago(numero)) return mensagem(422, "Este ticket já foi pago");
        if (cuponsUsados.contains(body.optString("cliente") + "/" + cupom)) return mensagem(422, "Este cupom já foi utilizado");
        long total = Math.round(server.price(minutos(wpsEntradas, numero)) * 100), valor = total - desconto(body.optString("promocao"), total);
        if (body.optLong("valor", -1) != valor) return mensagem(422, "O valor não confere com o do ticket");
        String id = String.format(Locale.ROOT, "PGT-%04d", pagamentos.size() + 1);
        JSONObject p = new JSONObject().put("cliente", body.optString("cliente")).put("numeroTicket", numero).put("tipoPagamento", tipo)
                .put("valor", valor).put("identificador", id).put("criado_ms", System.currentTimeMillis()).put("cupom", cupom);
        if (tipo.equals("PIX")) {
            p.put("status", "PENDING").put("codigo", String.format(Locale.ROOT, "00020126580014BR.GOV.BCB.PIX0136%s5204000053039865405%.2f5802BR",
                    id.toLowerCase(Locale.ROOT), valor / 100.0));
        } else {
            String cartao = body.optJSONObject("cartao") == null ? "" : body.getJSONObject("cartao").optString("numero");
            if (!cartao.matches("\\d{13,19}")) return mensagem(422, "Número do cartão inválido");
            if (data.getJSONObject("wps").getJSONArray("cartoes_recusados").toString().contains("\"" + cartao + "\""))
                return mensagem(422, "Pagamento recusado pela operadora do cartão");
            pagar(p.put("comprovante", "Pagamento aprovado no cartão final " + cartao.substring(cartao.length() - 4) + ", autorização "
                    + server.token(3).toUpperCase(Locale.ROOT) + "."));
        }
        pagamentos.put(id, p);
        return Res.json(201, reciboWps(p));
    }

    private void pagar(JSONObject p) throws JSONException {
        long agora = System.currentTimeMillis();
        if (!p.optString("cupom").isEmpty()) cuponsUsados.add(p.getString("cliente") + "/" + p.getString("cupom"));
        p.put("status", "PAID_AND_SYNC").put("pago_ms", agora).put("saida_ms", agora + data.getJSONObject("wps").getLong("minutos_para_sair") * 60000L);
    }

    /** The payer's bank pays a pending Pix, or it is cancelled (by the bank or the gateway). */
    private Res fecharPix(String identificador, boolean paga) throws JSONException {
        JSONObject p = pagamentos.get(identificador);
        if (p == null || !p.getString("tipoPagamento").equals("PIX")) return mensagem(404, "Transação Pix não encontrada");
        if (!p.getString("status").equals("PENDING")) return mensagem(409, "Esta transação Pix não está pendente");
        if (paga) pagar(p);
        else p.put("status", "CANCELLED");
        return Res.json(200, reciboWps(p));
    }

    /** The mall's coupons that grant a WPS discount (id_desconto_wps), for a signed-in client. */
    private Res cuponsEstacionamento(StubServer server, Req r) throws JSONException {
        if (server.sessionAccount(r) == null) return Res.empty(401);
        JSONArray out = new JSONArray();
        for (JSONObject c : StubServer.list(server.mall.getJSONArray("cupons")))
            if (c.has("id_desconto_wps"))
                out.put(new JSONObject().put("cupom", new JSONObject(c, new String[]{"id", "nome", "descricao", "validade", "id_desconto_wps"})));
        return Res.json(200, new JSONObject().put("cupons", out));
    }

    /** The client's payments, pending ones included, newest first. */
    private Res extrato(Req r, String cliente) throws JSONException {
        if (garagemWps(r) == null) return mensagem(401, "Garagem não autorizada");
        List<JSONObject> lista = new ArrayList<>();
        for (JSONObject p : pagamentos.values())
            if (p.getString("cliente").equals(cliente)) lista.add(p);
        lista.sort((a, b) -> Long.compare(b.optLong("pago_ms", b.optLong("criado_ms")), a.optLong("pago_ms", a.optLong("criado_ms"))));
        JSONArray out = new JSONArray();
        for (JSONObject p : lista) out.put(reciboWps(p));
        return Res.json(200, out);
    }

    /** One Pix payment of the client, in its current status. */
    private Res pix(Req r, String cliente, String identificador) throws JSONException {
        if (garagemWps(r) == null) return mensagem(401, "Garagem não autorizada");
        JSONObject p = pagamentos.get(identificador);
        if (p == null || !p.getString("cliente").equals(cliente) || !p.getString("tipoPagamento").equals("PIX"))
            return mensagem(404, "Transação Pix não encontrada");
        return Res.json(200, new JSONArray().put(reciboWps(p)));
    }

    // ---------------------------------------------------------------- Nepos gateway

    private JSONObject ticketNepos(String estacionamento, String numero) throws JSONException {
        for (JSONObject t : StubServer.list(data.getJSONObject("nepos").getJSONArray("tickets")))
            if (t.getString("numero").equals(numero) && t.getString("estacionamento").equals(estacionamento)) return t;
        return null;
    }

    /**
     * A Nepos ticket of the lot priced now, in reais, and what its paid transactions already paid; dataEntrada
     * in local time without a zone, as Nepos sends it.
     */
    private Res consultaTicketNepos(StubServer server, String estacionamento, String numero) throws JSONException {
        if (garagem(estacionamento, null) == null) return mensagem(404, "Estacionamento não encontrado");
        if (ticketNepos(estacionamento, numero) == null) return mensagem(404, "Ticket não encontrado");
        return Res.json(200, new JSONObject().put("numeroTicket", numero).put("dataEntrada", local(neposEntradas.get(numero)))
                .put("valorTotal", server.price(minutos(neposEntradas, numero))).put("valorPago", pagoNepos(numero)));
    }

    /** What the paid transactions of a Nepos ticket paid, in reais. */
    private double pagoNepos(String numero) throws JSONException {
        double pago = 0;
        for (JSONObject t : transacoes.values())
            if (t.getString("ticket").equals(numero) && t.getInt("status") == PAGA) pago += t.getDouble("valor_pago");
        return Math.round(pago * 100) / 100.0;
    }

    /**
     * The gateway's card registration page (GET) and its form (POST): a valid card is kept for the client at this lot,
     * and the page moves on to the vendor's address that ends the registration, which the app watches for.
     */
    private Res cadastroCartao(Req r, String estacionamento) throws JSONException {
        if (garagem(estacionamento, null) == null) return mensagem(404, "Estacionamento não encontrado");
        boolean envio = r.method.equals("POST");
        String cliente = envio ? r.param("cliente") : r.query.getOrDefault("cliente", ""), numero = r.param("numero").replace(" ", ""), erro = "";
        if (envio && !numero.matches("\\d{13,19}")) erro = "Número do cartão inválido";
        else if (envio && !r.param("cvv").matches("\\d{3,4}")) erro = "Código de segurança inválido";
        else if (envio) {
            cartoesNepos.put(estacionamento + "/" + cliente, new JSONObject().put("bandeira", numero.startsWith("4") ? "VISA" : "MASTERCARD")
                    .put("ultimosDigitos", numero.substring(numero.length() - 4)));
            return Res.empty(302).with("Location", data.getJSONObject("nepos").getString("cadastro_concluido"));
        }
        String html = "<html><body><p>" + erro + "</p><form method=\"post\"><input type=\"hidden\" name=\"cliente\" value=\"" + cliente
                + "\"><input name=\"numero\"><input name=\"validade\"><input name=\"cvv\"><button>Cadastrar</button></form></body></html>";
        return new Res(200, "text/html; charset=UTF-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** An order pays what a ticket of the lot still owes with the card the client registered: a transaction being processed. */
    private Res pedido(StubServer server, Req r, String estacionamento) throws JSONException {
        if (garagem(estacionamento, null) == null) return mensagem(404, "Estacionamento não encontrado");
        JSONObject body = StubServer.parse(r.utf8());
        if (body == null) return mensagem(400, "Requisição inválida");
        String numero = body.optString("numeroTicket");
        JSONObject ticket = ticketNepos(estacionamento, numero), cartao = cartoesNepos.get(estacionamento + "/" + body.optString("cliente"));
        if (ticket == null) return mensagem(404, "Ticket não encontrado");
        if (cartao == null) return mensagem(422, "Nenhum cartão cadastrado");
        double devido = server.price(minutos(neposEntradas, numero)) - pagoNepos(numero);
        if (devido <= 0) return mensagem(422, "Não há valor a pagar");
        if (Math.abs(body.optDouble("valor", -1) - devido) >= 0.005) return mensagem(422, "O valor não confere com o do ticket");
        String id = String.format(Locale.ROOT, "NPX-%04d", transacoes.size() + 1);
        JSONObject t = new JSONObject(cartao.toString()).put("identificacaoIntegracao", id).put("ticket", numero).put("cliente", body.optString("cliente"))
                .put("criada_ms", System.currentTimeMillis()).put("consultas", 0).put("status", PROCESSANDO)
                .put("consultas_ate_concluir", 1).put("status_final", PAGA);
        transacoes.put(id, t);
        return Res.json(201, recibo(t, ticket));
    }

    /** The latest payment transaction of a ticket, in its current status. */
    private Res transacaoDoTicket(String estacionamento, String numero) throws JSONException {
        if (garagem(estacionamento, null) == null) return mensagem(404, "Estacionamento não encontrado");
        JSONObject ticket = ticketNepos(estacionamento, numero);
        if (ticket == null) return mensagem(404, "Ticket não encontrado");
        JSONObject ultima = null;
        for (JSONObject t : transacoes.values())
            if (t.getString("ticket").equals(numero) && (ultima == null || t.getLong("criada_ms") >= ultima.getLong("criada_ms"))) ultima = t;
        if (ultima == null) return mensagem(404, "Nenhuma transação encontrada para este ticket");
        return Res.json(200, recibo(ultima, ticket));
    }

    /** A transaction's status: each query while processing counts; after consultas_ate_concluir it takes its final status. */
    private Res verificacao(StubServer server, String estacionamento, String id) throws JSONException {
        if (garagem(estacionamento, null) == null) return mensagem(404, "Estacionamento não encontrado");
        JSONObject t = transacoes.get(id);
        JSONObject ticket = t == null ? null : ticketNepos(estacionamento, t.getString("ticket"));
        if (ticket == null) return mensagem(404, "Transação não encontrada");
        if (t.getInt("status") == PROCESSANDO) {
            t.put("consultas", t.getInt("consultas") + 1);
            if (t.getInt("consultas") > t.getInt("consultas_ate_concluir")) {
                t.put("status", t.getInt("status_final"));
                if (t.getInt("status") == PAGA) {
                    t.put("valor_pago", server.price(minutos(neposEntradas, ticket.getString("numero")))).put("codigoAutorizacao", server.token(3).toUpperCase(Locale.ROOT))
                            .put("paga_ms", System.currentTimeMillis());
                }
            }
        }
        return Res.json(200, recibo(t, ticket));
    }

    /** The client's paid Nepos orders, as the mall shares them: ticket, lot, entry, payment and amount. */
    JSONArray recibosNepos(String cliente) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject t : transacoes.values()) {
            if (!t.optString("cliente").equals(cliente) || t.getInt("status") != PAGA) continue;
            String numero = t.getString("ticket");
            JSONObject ticket = StubServer.find(data.getJSONObject("nepos").getJSONArray("tickets"), "numero", numero);
            out.put(new JSONObject().put("ticket", numero).put("garagem", garagem(ticket.getString("estacionamento"), null).optString("nome"))
                    .put("entrada", StubServer.format(new Date(neposEntradas.get(numero)), "dd/MM/yyyy HH:mm"))
                    .put("data_pagamento", StubServer.format(new Date(t.optLong("paga_ms", t.getLong("criada_ms"))), "dd/MM/yyyy HH:mm"))
                    .put("valor", t.getDouble("valor_pago")));
        }
        return out;
    }

    private static final Map<Integer, String> MENSAGENS = Map.of(4, "Transação expirada", 7, "Transação negada pela operadora",
            9, "Transação cancelada", 11, "Falha de comunicação com a operadora", 12, "Falha de comunicação com o terminal");

    private static JSONObject recibo(JSONObject t, JSONObject ticket) throws JSONException {
        int status = t.getInt("status");
        JSONObject out = new JSONObject().put("status", status).put("numeroTicket", ticket.getString("numero"))
                .put("identificacaoIntegracao", t.getString("identificacaoIntegracao")).put("dataTransacao", local(t.getLong("criada_ms")))
                .put("placa", ticket.getString("placa")).put("bandeira", t.getString("bandeira")).put("ultimosDigitos", t.getString("ultimosDigitos"));
        if (status == PAGA) out.put("valorPago", String.format(Locale.ROOT, "%.2f", t.getDouble("valor_pago"))).put("codigoAutorizacao", t.getString("codigoAutorizacao"));
        if (MENSAGENS.containsKey(status)) out.put("mensagem", MENSAGENS.get(status));
        return out;
    }

    /**
     * Nepos sends local times without a zone. The garage and the phone are in the same place, which here is
     * this machine, so its own zone is used.
     */
    private static String local(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getDefault());
        return f.format(new Date(millis));
    }

    // ---------------------------------------------------------------- helpers

    /** Whole minutes since the entry, 0 for a ticket without one. */
    private static long minutos(Map<String, Long> entradas, String numero) {
        Long entrada = entradas.get(numero);
        return entrada == null ? 0 : Math.max(0, (System.currentTimeMillis() - entrada) / 60000L);
    }

    private static Res mensagem(int status, String mensagem) throws JSONException {
        return Res.json(status, new JSONObject().put("mensagem", mensagem));
    }
}
