// Part of the stand-in for the mall's and its partners' HTTP APIs (which cannot be had): the mall's loyalty,
// issued-coupon, account and sharing endpoints, and Linkc's parking receipts. Data: data/loyaltyroutes.json.
package stubserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.Http.Req;
import stubserver.Http.Res;

/**
 * Endpoints of the loyalty, issued-coupon and receipt screens: the loyalty statement
 * (GET /mall/fidelidade/saldo.json), guest participation (POST /mall/fidelidade/convidado.json),
 * the session/sharing check (GET /mall/conta/compartilhamento.json), the client's issued coupons
 * (GET /mall/api/v2/cupons_emitidos.json), creating or completing an account (POST /mall/conta/cadastro.json)
 * and the Linkc parking receipts of a client (GET /linkc/recibos?cliente=).
 */
final class LoyaltyRoutes implements StubServer.Routes {

    JSONObject data;

    @Override
    public void reset(StubServer server) throws Exception {
        data = server.load("loyaltyroutes.json");
        for (JSONObject seeded : StubServer.list(data.getJSONArray("cupons_emitidos"))) server.issued.add(new JSONObject(seeded.toString()));
    }

    @Override
    public Res route(StubServer server, Req r) throws Exception {
        if (r.prefix.equals("/linkc")) return r.method.equals("GET") && r.path.equals("/recibos") ? linkcReceipts(server, r) : null;
        if (!r.prefix.equals("/mall")) return null;
        String key = r.method + " " + r.path;
        if (!key.equals("GET /fidelidade/saldo.json") && !key.equals("POST /fidelidade/convidado.json")
                && !key.equals("GET /conta/compartilhamento.json") && !key.equals("GET /api/v2/cupons_emitidos.json")
                && !key.equals("POST /conta/cadastro.json")) return null;
        if (key.equals("POST /conta/cadastro.json")) return completeAccount(server, r);
        JSONObject acc = server.sessionAccount(r);
        if (acc == null) return Res.empty(401);
        switch (key) {
            case "GET /fidelidade/saldo.json": return Res.json(200, new JSONObject().put("cliente", statement(server, acc)));
            case "POST /fidelidade/convidado.json": return joinAsGuest(server, acc);
            case "GET /conta/compartilhamento.json": return server.client(acc);
            default: return issuedCoupons(server, acc);
        }
    }

    // ---------------------------------------------------------------- loyalty

    /** The client (with its card's validity) plus its loyalty statement: entries and the next points to expire. */
    private JSONObject statement(StubServer server, JSONObject acc) throws JSONException {
        JSONObject c = server.cliente(acc);
        JSONObject st = StubServer.find(data.getJSONArray("extratos"), "conta_id", String.valueOf(acc.getInt("id")));
        JSONArray entries = st == null ? new JSONArray() : st.getJSONArray("lancamentos");
        Date today = new Date(), next = null;
        double expiring = 0;
        for (JSONObject e : StubServer.list(entries)) {
            Date exp = e.isNull("expiracao") ? null : StubServer.parseDate(e.getString("expiracao"), "dd/MM/yyyy");
            if (exp == null || exp.before(today) || e.optDouble("pontos", 0) <= 0) continue;
            if (next == null || exp.before(next)) { next = exp; expiring = 0; }
            if (exp.equals(next)) expiring += e.getDouble("pontos");
        }
        return c.put("lancamentos", entries)
                .put("data_expiracao", next == null ? "" : StubServer.format(next, "dd/MM/yyyy")).put("saldo_expirar", expiring);
    }

    /** Joins the programme as a guest: the guest modality, unless the client already has one. */
    private Res joinAsGuest(StubServer server, JSONObject acc) throws JSONException {
        if (acc.optString("codigo_modalidade").isEmpty()) acc.put("codigo_modalidade", data.getString("modalidade_convidado"));
        acc.put("fidelidade_convidado", true).put("fidelidade_aceita_em", StubServer.iso(System.currentTimeMillis()));
        return server.client(acc);
    }

    // ---------------------------------------------------------------- issued coupons

    /** The client's issued coupons in sections: still valid, used, expired (empty sections left out). */
    private Res issuedCoupons(StubServer server, JSONObject acc) throws JSONException {
        String today = StubServer.today();
        JSONArray valid = new JSONArray(), used = new JSONArray(), expired = new JSONArray();
        for (JSONObject i : server.issued) {
            if (i.getInt("conta_id") != acc.getInt("id")) continue;
            JSONObject c = StubServer.find(server.mall.getJSONArray("cupons"), "id", String.valueOf(i.getInt("cupom_id")));
            if (c == null) continue;
            JSONObject details = new JSONObject(c, StubServer.COUPON_KEYS);
            JSONObject item = new JSONObject().put("id", i.getInt("id")).put("nome", c.getString("nome"))
                    .put("descricao", c.optString("descricao")).put("url_imagem", c.optString("url_imagem"))
                    .put("codigo", i.getString("codigo")).put("validade", i.getString("validade")).put("detalhes", details);
            (i.optBoolean("resgatado") ? used : i.getString("validade").compareTo(today) < 0 ? expired : valid).put(item);
        }
        JSONArray sections = new JSONArray();
        if (valid.length() > 0) sections.put(new JSONObject().put("titulo", "Disponíveis").put("cupons", valid));
        if (used.length() > 0) sections.put(new JSONObject().put("titulo", "Utilizados").put("cupons", used));
        if (expired.length() > 0) sections.put(new JSONObject().put("titulo", "Vencidos").put("cupons", expired));
        return Res.json(200, new JSONObject().put("secoes", sections));
    }

    // ---------------------------------------------------------------- completing an account

    /**
     * Creates or completes an account from the client JSON (form cliente_json = {"cliente":{...}},
     * with "senha" when the client chose a password): the signed-in account is updated, otherwise
     * a new one is created; then signed in. A stale
     * session cookie gives 401, an e-mail that already has an account 423, a CPF of another
     * account 409, invalid fields 400.
     */
    private Res completeAccount(StubServer server, Req r) throws JSONException {
        JSONObject acc = server.sessionAccount(r);
        if (acc == null && r.header("Cookie").contains("_mall_session=")) return Res.empty(401);
        JSONObject json;
        try {
            json = new JSONObject(r.param("cliente_json")).getJSONObject("cliente");
        } catch (JSONException e) {
            return StubServer.errors(400, "Dados do cliente inválidos");
        }
        String nome = json.optString("nome").trim(), email = json.optString("email").trim();
        String cpf = StubServer.digits(json.optString("cpf")), nasc = json.optString("data_nascimento").trim(), sexo = json.optString("sexo");
        List<String> errs = new ArrayList<>();
        if (nome.isEmpty()) errs.add("Nome não informado");
        if (!email.contains("@")) errs.add("E-mail inválido");
        if (cpf.length() != 11) errs.add("CPF inválido");
        if (nasc.length() != 10 || StubServer.parseDate(nasc, "dd/MM/yyyy") == null) errs.add("Data de nascimento inválida");
        if (!sexo.isEmpty() && !sexo.equals("F") && !sexo.equals("M")) errs.add("Sexo inválido");
        if (!errs.isEmpty()) return StubServer.errors(400, errs.toArray(new String[0]));
        JSONObject byEmail = server.findAccount(email), byCpf = server.findAccount(cpf);
        if (acc == null && byEmail != null) return StubServer.errors(423, "Já existe uma conta com este e-mail");
        if (byCpf != null && byCpf != acc) return StubServer.errors(409, "Este CPF já está cadastrado em outra conta");
        if (acc == null) {
            int id = 0;
            for (JSONObject a : StubServer.list(server.accounts)) id = Math.max(id, a.getInt("id"));
            acc = new JSONObject().put("id", id + 1).put("uuid", UUID.randomUUID().toString()).put("senha", "")
                    .put("codigo_modalidade", "").put("troca_senha", false).put("pontos_acumulados", 0).put("pontos_expirados", 0)
                    .put("pontos_utilizados", 0).put("identidade_nepos", new JSONObject().put("codigo", "")).put("ntk_migrado", false);
            server.accounts.put(acc);
        } else if (byEmail != null && byEmail != acc) {
            return StubServer.errors(409, "Este e-mail já está cadastrado em outra conta");
        }
        acc.put("nome", nome).put("email", email).put("cpf", cpf).put("data_nascimento", nasc).put("sexo", sexo)
                .put("dados_aplicativo", r.param("dados_aplicativo"));
        if (!json.optString("senha").isEmpty()) acc.put("senha", json.getString("senha"));
        return server.loggedIn(acc, r);
    }

    // ---------------------------------------------------------------- Linkc

    /** The Linkc parking receipts of a client (by its code), newest payment first; needs a valid Linkc token. */
    private Res linkcReceipts(StubServer server, Req r) throws JSONException {
        Long exp = server.linkcTokens.get(r.bearer());
        if (exp == null || exp < System.currentTimeMillis()) return Res.json(401, new JSONObject().put("mensagem", "Token inválido ou expirado"));
        String client = r.query.getOrDefault("cliente", "").trim();
        if (client.isEmpty()) return Res.json(400, new JSONObject().put("mensagem", "Cliente não informado"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject rc : StubServer.list(data.getJSONArray("recibos_linkc")))
            if (rc.getString("cliente").equals(client)) out.add(new JSONObject(rc, new String[]{"ticket", "entrada", "saida", "permanencia", "valor", "pago_em", "autorizacao"}));
        out.sort((a, b) -> Long.compare(dateTime(b.optString("pago_em")), dateTime(a.optString("pago_em"))));
        return Res.json(200, new JSONObject().put("recibos", new JSONArray(out)));
    }

    // ---------------------------------------------------------------- helpers

    private static long dateTime(String s) {
        Date d = StubServer.parseDate(s, "dd/MM/yyyy HH:mm");
        return d == null ? 0 : d.getTime();
    }
}
