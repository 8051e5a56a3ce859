package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.Http.Req;
import stubserver.Http.Res;

/**
 * Stand-in for the parts of the WPS and Nepos gateways the parking framework's lookup, statement and Pix
 * screens use (data: frameworkroutes.json; garages and tickets from parkingroutes.json, prices from the
 * tariff of parceiros.json):
 * <ul>
 * <li>GET /wps/tickets/{numero} (Basic garagemId:senha): the ticket priced now, in cents;</li>
 * <li>GET /wps/clientes/{cliente}/pagamentos (Basic): the client's payments, newest first;</li>
 * <li>GET /wps/clientes/{cliente}/pix/{identificador} (Basic): the payments of one Pix transaction. Each
 * query of a pending transaction counts; after consultas_ate_concluir it takes its final status, and a paid
 * one joins the client's payments;</li>
 * <li>GET /nepos/estacionamentos/{id}/tickets/{numero}: a Nepos ticket priced now, in reais.</li>
 * </ul>
 */
final class FrameworkRoutes implements StubServer.Routes {

    private JSONObject data, parking;
    private final Map<String, Long> entradas = new HashMap<>();
    /** The WPS payments by identifier, in creation order (statement entries and Pix transactions). */
    private final Map<String, JSONObject> pagamentos = new LinkedHashMap<>();

    public FrameworkRoutes() {
    }

    @Override
    public void reset(StubServer server) throws Exception {
        data = server.load("frameworkroutes.json");
        parking = server.load("parkingroutes.json");
        long now = System.currentTimeMillis();
        entradas.clear();
        pagamentos.clear();
        for (String tipo : new String[]{"wps", "nepos"})
            for (JSONObject t : StubServer.list(parking.getJSONObject(tipo).getJSONArray("tickets")))
                entradas.put(tipo + ":" + t.getString("numero"), now - t.getLong("minutos_desde_entrada") * 60000L);
        for (JSONObject p : StubServer.list(data.getJSONArray("pagamentos")))
            pagamentos.put(p.getString("identificador"), new JSONObject(p.toString())
                    .put("pago_ms", now - p.getLong("minutos_desde_pagamento") * 60000L));
        for (JSONObject p : StubServer.list(data.getJSONArray("pix"))) {
            long valor = Math.round(server.price(minutos("wps", p.getString("numeroTicket"))) * 100);
            pagamentos.put(p.getString("identificador"), new JSONObject(p.toString()).put("tipoPagamento", "PIX")
                    .put("status", "PENDING").put("consultas", 0).put("valor", valor));
        }
    }

    @Override
    public Res route(StubServer server, Req r) throws Exception {
        List<String> s = r.segments;
        if (!r.method.equals("GET")) return null;
        switch (r.prefix) {
            case "/wps":
                if (s.size() == 2 && s.get(0).equals("tickets")) return ticketWps(server, r, s.get(1));
                if (s.size() == 3 && s.get(0).equals("clientes") && s.get(2).equals("pagamentos")) return extrato(r, s.get(1));
                if (s.size() == 4 && s.get(0).equals("clientes") && s.get(2).equals("pix")) return pix(r, s.get(1), s.get(3));
                return null;
            case "/nepos":
                if (s.size() == 4 && s.get(0).equals("estacionamentos") && s.get(2).equals("tickets")) return ticketNepos(server, s.get(1), s.get(3));
                return null;
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- WPS gateway

    /** The WPS garage whose id and password came in the Basic header, or null. */
    private JSONObject garagemWps(Req r) throws JSONException {
        String[] credenciais = r.basic().split(":", 2);
        if (credenciais.length < 2) return null;
        for (JSONObject g : StubServer.list(parking.getJSONObject("garagens").getJSONArray("wps")))
            if (g.get("garagemId").toString().equals(credenciais[0]) && g.getString("senha").equals(credenciais[1])) return g;
        return null;
    }

    private JSONObject ticket(String tipo, String numero) throws JSONException {
        for (JSONObject t : StubServer.list(parking.getJSONObject(tipo).getJSONArray("tickets")))
            if (t.getString("numero").equals(numero)) return t;
        return null;
    }

    private long minutos(String tipo, String numero) {
        Long entrada = entradas.get(tipo + ":" + numero);
        return entrada == null ? 0 : Math.max(0, (System.currentTimeMillis() - entrada) / 60000L);
    }

    private boolean pago(String numero) throws JSONException {
        for (JSONObject p : pagamentos.values())
            if (p.getString("numeroTicket").equals(numero) && p.getString("status").equals("PAID_AND_SYNC")) return true;
        return false;
    }

    private Res ticketWps(StubServer server, Req r, String numero) throws JSONException {
        if (garagemWps(r) == null) return mensagem(401, "Garagem não autorizada");
        JSONObject ticket = ticket("wps", numero);
        if (ticket == null) return mensagem(404, "Ticket não encontrado");
        long minutos = minutos("wps", numero);
        long total = pago(numero) ? 0 : Math.round(server.price(minutos) * 100);
        return Res.json(200, new JSONObject().put("numero", numero).put("dataEntrada", StubServer.iso(entradas.get("wps:" + numero)))
                .put("minutosPermanencia", minutos).put("tempoCobrado", String.format(Locale.ROOT, "%dh%02d", minutos / 60, minutos % 60))
                .put("valorTotal", total).put("valorDesconto", 0).put("valor", total));
    }

    private JSONObject recibo(JSONObject p) throws JSONException {
        JSONObject out = new JSONObject(p, new String[]{"numeroTicket", "tipoPagamento", "status", "valor", "identificador", "codigo"});
        if (p.has("pago_ms")) out.put("dataPagamento", StubServer.iso(p.getLong("pago_ms")));
        if (p.has("saida_ms")) out.put("dataSaida", StubServer.iso(p.getLong("saida_ms")));
        return out;
    }

    /** The client's settled payments, newest first. */
    private Res extrato(Req r, String cliente) throws JSONException {
        if (garagemWps(r) == null) return mensagem(401, "Garagem não autorizada");
        List<JSONObject> lista = new ArrayList<>();
        for (JSONObject p : pagamentos.values())
            if (p.getString("cliente").equals(cliente) && p.has("pago_ms")) lista.add(p);
        lista.sort((a, b) -> Long.compare(b.optLong("pago_ms"), a.optLong("pago_ms")));
        JSONArray out = new JSONArray();
        for (JSONObject p : lista) out.put(recibo(p));
        return Res.json(200, out);
    }

    /** One Pix transaction of the client, moved on by this query. */
    private Res pix(Req r, String cliente, String identificador) throws JSONException {
        if (garagemWps(r) == null) return mensagem(401, "Garagem não autorizada");
        JSONObject p = pagamentos.get(identificador);
        if (p == null || !p.getString("cliente").equals(cliente) || !p.getString("tipoPagamento").equals("PIX"))
            return mensagem(404, "Transação Pix não encontrada");
        if (p.getString("status").equals("PENDING")) {
            p.put("consultas", p.getInt("consultas") + 1);
            if (p.getInt("consultas") > p.getInt("consultas_ate_concluir")) {
                p.put("status", p.getString("status_final"));
                if (p.getString("status").equals("PAID_AND_SYNC")) {
                    long agora = System.currentTimeMillis();
                    p.put("pago_ms", agora).put("saida_ms", agora + p.optLong("minutos_para_sair", 15) * 60000L);
                }
            }
        }
        return Res.json(200, new JSONArray().put(recibo(p)));
    }

    // ---------------------------------------------------------------- Nepos gateway

    /** A Nepos ticket of the lot; dataEntrada in local time without a zone, as Nepos sends it. */
    private Res ticketNepos(StubServer server, String estacionamento, String numero) throws JSONException {
        boolean conhecido = false;
        for (JSONObject g : StubServer.list(parking.getJSONObject("garagens").getJSONArray("nepos")))
            if (g.getString("idEstacionamento").equals(estacionamento)) conhecido = true;
        if (!conhecido) return mensagem(404, "Estacionamento não encontrado");
        JSONObject ticket = ticket("nepos", numero);
        if (ticket == null || !ticket.getString("estacionamento").equals(estacionamento)) return mensagem(404, "Ticket não encontrado");
        SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        local.setTimeZone(TimeZone.getDefault());
        return Res.json(200, new JSONObject().put("numeroTicket", numero).put("dataEntrada", local.format(new Date(entradas.get("nepos:" + numero))))
                .put("valorTotal", server.price(minutos("nepos", numero))).put("valorPago", 0));
    }

    private static Res mensagem(int status, String mensagem) throws JSONException {
        return Res.json(status, new JSONObject().put("mensagem", mensagem));
    }
}
