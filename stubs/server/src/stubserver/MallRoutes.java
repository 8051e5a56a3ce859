// Part of the stand-in for the mall's and its partners' HTTP APIs (which cannot be had): the mall's API for
// its content screens (search, stores, offers, promotions, films, services, events, shows), the parking receipts
// Nepos shares with it (its paid orders in ParkingRoutes) and the password change. Data: data/mallroutes.json.
package stubserver;

import java.text.Normalizer;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.Http.Req;
import stubserver.Http.Res;

/**
 * Endpoints of the mall's content screens (home search, stores, offers, promotions, films, services,
 * events and shows), the parking receipts Nepos shares with the mall and the password change:
 * GET /mall/api/v1/busca.json?termo=, GET /mall/api/v1/lojas.json?tag=,
 * GET /mall/api/v1/lojas/{id}.json, GET /mall/api/v1/lojas/{id}/ofertas.json, GET /mall/api/v1/promocoes.json,
 * GET /mall/api/v1/filmes.json?tipo=, GET /mall/api/v1/filmes/{codigo}.json, GET /mall/api/v1/servicos.json,
 * GET /mall/api/v1/eventos.json, GET /mall/api/v1/espetaculos.json,
 * GET /mall/api/v1/estacionamento/recibos.json?cliente={uuid}, PUT /mall/conta/senha.json.
 * Stores come from mall.json, the receipts from the Nepos orders of ParkingRoutes, the rest from mallroutes.json.
 */
final class MallRoutes implements StubServer.Routes {

    private static final String[] COUPON_KEYS = {"id", "nome", "descricao", "codigo", "url_imagem", "validade"};

    private JSONObject data;

    @Override
    public void reset(StubServer server) throws Exception {
        data = server.load("mallroutes.json");
    }

    @Override
    public Res route(StubServer server, Req r) throws Exception {
        if (!r.prefix.equals("/mall")) return null;
        List<String> s = r.segments;
        boolean api = s.size() >= 3 && s.get(0).equals("api") && s.get(1).equals("v1");
        boolean senha = r.path.equals("/conta/senha.json");
        if (!(api && r.method.equals("GET") && isMine(s)) && !(senha && r.method.equals("PUT"))) return null;
        if (senha) return changePassword(server, r);
        String name = s.get(2);
        if (s.size() == 3) {
            switch (name) {
                case "busca.json": return search(server, r.query.getOrDefault("termo", ""));
                case "lojas.json": return stores(server, r.query);
                case "promocoes.json": return Res.json(200, new JSONObject().put("promocoes", currentPromotions()));
                case "filmes.json": return films(r.query.getOrDefault("tipo", ""));
                case "servicos.json": return Res.json(200, new JSONObject().put("servicos", data.getJSONArray("servicos")));
                case "eventos.json": return Res.json(200, new JSONObject().put("eventos", upcoming("eventos")));
                default: return Res.json(200, new JSONObject().put("espetaculos", upcoming("espetaculos")));
            }
        }
        if (name.equals("filmes")) {
            JSONObject film = StubServer.find(data.getJSONArray("filmes"), "codigo", stripJson(s.get(3)));
            return film == null ? StubServer.notFound() : Res.json(200, new JSONObject().put("filme", film));
        }
        if (name.equals("estacionamento")) return receipts(server, r.query.getOrDefault("cliente", ""));
        JSONObject store = StubServer.find(server.mall.getJSONArray("lojas"), "id", s.size() == 4 ? stripJson(s.get(3)) : s.get(3));
        if (store == null) return StubServer.notFound();
        if (s.size() == 4) return Res.json(200, new JSONObject().put("loja", store(store)));
        JSONArray offers = new JSONArray();
        for (JSONObject o : StubServer.list(data.getJSONArray("ofertas")))
            if (o.getInt("loja_id") == store.getInt("id")) offers.put(o);
        return Res.json(200, new JSONObject().put("ofertas", offers));
    }

    private static boolean isMine(List<String> s) {
        String n = s.get(2);
        if (s.size() == 3) return n.equals("busca.json") || n.equals("lojas.json") || n.equals("promocoes.json") || n.equals("filmes.json")
                || n.equals("servicos.json") || n.equals("eventos.json") || n.equals("espetaculos.json");
        if (s.size() == 4) return (n.equals("lojas") || n.equals("filmes")) && s.get(3).endsWith(".json")
                || n.equals("estacionamento") && s.get(3).equals("recibos.json");
        return s.size() == 5 && n.equals("lojas") && s.get(4).equals("ofertas.json");
    }

    private static String stripJson(String segment) {
        return segment.endsWith(".json") ? segment.substring(0, segment.length() - 5) : segment;
    }

    /** Lowercase without accents, so "promocao" finds "Promoção". */
    private static String plain(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /** A store as the app reads it, with its details and current promotion from mallroutes.json. */
    private JSONObject store(JSONObject s) throws JSONException {
        JSONObject out = new JSONObject(s, StubServer.STORE_KEYS);
        JSONObject extra = StubServer.find(data.getJSONArray("lojas"), "id", s.get("id").toString());
        if (extra != null) out.put("detalhes", extra.opt("detalhes"));
        JSONObject promocao = extra == null ? null : StubServer.find(currentPromotions(), "id", extra.optString("promocao_id"));
        if (promocao != null) out.put("promocao", promocao);
        return out;
    }

    private boolean hasTag(JSONObject s, String tag) throws JSONException {
        JSONObject extra = StubServer.find(data.getJSONArray("lojas"), "id", s.get("id").toString());
        JSONArray tags = extra == null ? null : extra.optJSONArray("tags");
        for (int i = 0; tags != null && i < tags.length(); i++) if (plain(tags.getString(i)).equals(plain(tag))) return true;
        return false;
    }

    private Res stores(StubServer server, Map<String, String> q) throws JSONException {
        String tag = q.getOrDefault("tag", "").trim();
        JSONArray out = new JSONArray();
        for (JSONObject s : StubServer.list(server.mall.getJSONArray("lojas")))
            if (tag.isEmpty() || hasTag(s, tag)) out.put(store(s));
        return Res.json(200, new JSONObject().put("lojas", out));
    }

    /** Promotions still valid today. */
    private JSONArray currentPromotions() throws JSONException {
        JSONArray out = new JSONArray();
        String today = StubServer.today();
        for (JSONObject p : StubServer.list(data.getJSONArray("promocoes")))
            if (p.getString("validade").compareTo(today) >= 0) out.put(p);
        return out;
    }

    /** Events or shows from today on ("data" is yyyy-MM-dd...). */
    private JSONArray upcoming(String key) throws JSONException {
        JSONArray out = new JSONArray();
        String today = StubServer.today();
        for (JSONObject e : StubServer.list(data.getJSONArray(key)))
            if (e.getString("data").compareTo(today) >= 0) out.put(e);
        return out;
    }

    /** Films of one kind: 1 showing now, 2 coming soon; any other value gives all. */
    private Res films(String tipo) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject f : StubServer.list(data.getJSONArray("filmes")))
            if (!(tipo.equals("1") || tipo.equals("2")) || f.get("tipo").toString().equals(tipo)) out.put(f);
        return Res.json(200, new JSONObject().put("filmes", out));
    }

    private static JSONObject result(String tipo, Object id, String titulo, String subtitulo, Object objeto) throws JSONException {
        return new JSONObject().put("tipo", tipo).put("id", id.toString()).put("titulo", titulo).put("subtitulo", subtitulo)
                .put("objeto", objeto == null ? JSONObject.NULL : objeto);
    }

    private static boolean matches(JSONObject o, String term, String... keys) {
        for (String k : keys) if (plain(o.optString(k)).contains(term)) return true;
        return false;
    }

    /** Everything whose name or text holds the term (at least 3 letters, accents and case ignored). */
    private Res search(StubServer server, String termo) throws JSONException {
        String t = plain(termo.trim());
        if (t.length() < 3) return Res.json(400, new JSONObject().put("errors", new JSONArray().put("Digite ao menos três letras")));
        JSONArray out = new JSONArray();
        for (JSONObject s : StubServer.list(server.mall.getJSONArray("lojas")))
            if (matches(s, t, "nome", "segmento", "descricao", "area")) out.put(result("loja", s.get("id"), s.getString("nome"), s.optString("segmento"), store(s)));
        for (JSONObject f : StubServer.list(data.getJSONArray("filmes")))
            if (matches(f, t, "nome", "genero", "sinopse")) out.put(result("filme", f.get("codigo"), f.getString("nome"), f.optString("genero"), f));
        for (JSONObject p : StubServer.list(currentPromotions()))
            if (matches(p, t, "nome", "descricao")) out.put(result("promocao", p.get("id"), p.getString("nome"), p.optString("validade"), p));
        for (JSONObject o : StubServer.list(data.getJSONArray("ofertas"))) {
            JSONObject s = StubServer.find(server.mall.getJSONArray("lojas"), "id", o.get("loja_id").toString());
            if (s != null && matches(o, t, "titulo", "descricao"))
                out.put(result("oferta", o.get("id"), o.getString("titulo"), s.getString("nome"), new JSONObject(o.toString()).put("loja", store(s))));
        }
        for (JSONObject e : StubServer.list(upcoming("eventos")))
            if (matches(e, t, "nome", "descricao")) out.put(result("evento", e.get("id"), e.getString("nome"), e.optString("data"), e));
        for (JSONObject e : StubServer.list(upcoming("espetaculos")))
            if (matches(e, t, "nome", "descricao")) out.put(result("espetaculo", e.get("id"), e.getString("nome"), e.optString("data"), e));
        for (JSONObject c : StubServer.list(server.mall.getJSONArray("cupons")))
            if (matches(c, t, "nome", "descricao")) out.put(result("cupom", c.get("id"), c.getString("nome"), c.optString("validade"), new JSONObject(c, COUPON_KEYS)));
        for (JSONObject v : StubServer.list(data.getJSONArray("servicos")))
            if (matches(v, t, "nome", "descricao")) out.put(result("servico", v.get("id"), v.getString("nome"), v.optString("local"), null));
        return Res.json(200, new JSONObject().put("resultados", out));
    }

    /** The client's orders paid through the Nepos gateway (ParkingRoutes), only while its data sharing with Nepos is accepted. */
    private Res receipts(StubServer server, String uuid) throws JSONException {
        JSONObject acc = null;
        for (JSONObject a : StubServer.list(server.accounts)) if (a.getString("uuid").equals(uuid.trim())) acc = a;
        if (acc == null) return StubServer.notFound();
        JSONObject termos = acc.optJSONObject("termos"), nepos = termos == null ? null : termos.optJSONObject("nepos");
        if (nepos == null || !"aceito".equals(nepos.optString("modo")))
            return Res.json(422, new JSONObject().put("errors", new JSONArray().put("O compartilhamento dos dados com a Nepos não está autorizado")));
        for (StubServer.Routes routes : server.routes)
            if (routes instanceof ParkingRoutes) return Res.json(200, new JSONObject().put("recibos", ((ParkingRoutes) routes).recibosNepos(acc.getString("uuid"))));
        return StubServer.notFound();
    }

    private Res changePassword(StubServer server, Req r) throws JSONException {
        JSONObject acc = server.sessionAccount(r);
        if (acc == null) return Res.empty(401);
        JSONArray errs = new JSONArray();
        String nova = r.param("senha");
        if (!acc.getString("senha").equals(r.param("senha_atual"))) errs.put("Senha atual incorreta");
        if (nova.length() < 6) errs.put("A nova senha precisa ter ao menos 6 caracteres");
        if (!nova.equals(r.param("senha_confirmacao"))) errs.put("A confirmação não confere com a nova senha");
        if (errs.length() > 0) return Res.json(400, new JSONObject().put("errors", errs));
        acc.put("senha", nova).put("troca_senha", false);
        return server.client(acc);
    }
}
