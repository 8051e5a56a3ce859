// Part of the stand-in for the mall's and its partners' HTTP APIs (which cannot be had): the mall's API for the
// push-token registration of the side menu and the mall's web site page.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.Http.Req;
import stubserver.Http.Res;

/**
 * Endpoints of the side menu and the base screens: the device's push-token registration
 * (POST /mall/aparelhos.json, read back with GET /mall/aparelhos/{token}.json) and the mall's web site page (GET /mall/site) opened in the app's browser.
 */
final class DrawerRoutes implements StubServer.Routes {

    private JSONObject data;
    /** Registered devices by token. */
    private final Map<String, JSONObject> devices = new LinkedHashMap<>();

    @Override
    public void reset(StubServer server) throws Exception {
        data = server.load("drawer.json");
        devices.clear();
    }

    @Override
    public Res route(StubServer server, Req r) throws Exception {
        if (!r.prefix.equals("/mall")) return null;
        if (r.method.equals("GET") && r.path.equals("/site")) return site(server);
        if (r.method.equals("POST") && r.path.equals("/aparelhos.json")) return registerDevice(r);
        if (r.method.equals("GET") && r.path.matches("/aparelhos/\\w+\\.json")) {
            JSONObject device = devices.get(r.path.substring(11, r.path.length() - 5));
            return device == null ? StubServer.notFound() : Res.json(200, new JSONObject().put("aparelho", device));
        }
        return null;
    }

    /** Registers (or updates) a push token with the favourite store ids. */
    private Res registerDevice(Req r) throws JSONException {
        String token = r.param("token").trim(), platform = r.param("plataforma").trim();
        List<String> errors = new ArrayList<>();
        if (token.isEmpty()) errors.add("Token não informado");
        if (!platform.equals("android") && !platform.equals("ios")) errors.add("Plataforma inválida");
        JSONArray favourites = new JSONArray();
        for (String id : r.param("favoritas").split(",")) {
            if (id.trim().isEmpty()) continue;
            if (!id.trim().matches("\\d+")) { errors.add("Loja favorita inválida: " + id.trim()); continue; }
            favourites.put(Integer.parseInt(id.trim()));
        }
        if (!errors.isEmpty()) return Res.json(422, new JSONObject().put("errors", new JSONArray(errors)));
        boolean created = !devices.containsKey(token);
        JSONObject device = new JSONObject().put("token", token).put("plataforma", platform).put("favoritas", favourites)
                .put("registrado_em", StubServer.iso(System.currentTimeMillis()));
        devices.put(token, device);
        return Res.json(created ? 201 : 200, new JSONObject().put("aparelho", device));
    }

    /** The mall's site: presentation, contacts and opening hours from the configuration, and the store directory. */
    private Res site(StubServer server) throws JSONException {
        JSONObject site = data.getJSONObject("site");
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html lang=\"pt-BR\"><head><meta charset=\"UTF-8\"><title>")
                .append(esc(site.getString("titulo"))).append("</title></head><body><h1>").append(esc(site.getString("titulo")))
                .append("</h1><p>").append(esc(site.getString("apresentacao"))).append("</p><p>").append(esc(site.getString("endereco")))
                .append("</p><ul>");
        for (JSONObject c : StubServer.list(server.mall.getJSONArray("configuracoes"))) {
            String key = c.getString("chave");
            if (key.equals("telefone")) html.append("<li>Telefone: ").append(esc(c.getString("valor"))).append("</li>");
            if (key.equals("email_contato")) html.append("<li>E-mail: ").append(esc(c.getString("valor"))).append("</li>");
            if (key.equals("horario_funcionamento")) html.append("<li>Horário: ").append(esc(c.getString("valor"))).append("</li>");
        }
        html.append("</ul><h2>Lojas</h2><ul>");
        List<JSONObject> stores = StubServer.list(server.mall.getJSONArray("lojas"));
        stores.sort((a, b) -> a.optString("nome").compareToIgnoreCase(b.optString("nome")));
        for (JSONObject s : stores)
            html.append("<li>").append(esc(s.getString("nome"))).append(" - ").append(esc(s.optString("segmento")))
                    .append(" (").append(esc(s.optString("luc"))).append(")</li>");
        html.append("</ul></body></html>\n");
        return new Res(200, "text/html; charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
