// Part of the stand-in for the mall's and its partners' HTTP APIs (which cannot be had): the mall's
// start-up data that the splash asks for, and FullLab's campaigns per beacon. Data: data/startroutes.json.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.Http.Req;
import stubserver.Http.Res;

final class StartRoutes implements StubServer.Routes {
    private JSONObject data;

    @Override
    public void reset(StubServer server) throws Exception {
        data = server.load("startroutes.json");
    }

    @Override
    public Res route(StubServer server, Req r) throws Exception {
        if (r.prefix.equals("/mall") && r.method.equals("GET")) {
            if (r.path.equals("/api/v1/inicio.json")) {
                return start(r);
            }
            if (r.path.equals("/api/v1/inicio/cliente.json")) {
                JSONObject acc = server.sessionAccount(r);
                return acc == null ? Res.empty(401) : server.client(acc);
            }
        }
        if (r.prefix.equals("/fulllab") && r.method.equals("POST") && r.path.equals("/campaigns/list")) return campaigns(r);
        return null;
    }

    /** The app's store entry for the platform; an update is required when the version sent is below the minimum. */
    private Res start(Req r) throws JSONException {
        JSONObject app = data.getJSONObject("aplicativos").optJSONObject(r.query.getOrDefault("plataforma", "android"));
        if (app == null) return StubServer.notFound();
        boolean outdated = compare(r.query.getOrDefault("versao", ""), app.getString("versao_minima")) < 0;
        JSONObject out = new JSONObject().put("versao_minima", app.getString("versao_minima"))
                .put("versao_atual", app.getString("versao_atual")).put("url_loja", app.getString("url_loja"))
                .put("atualizacao_obrigatoria", outdated).put("mensagem", outdated ? app.getString("mensagem_atualizacao") : "");
        return Res.json(200, new JSONObject().put("aplicativo", out));
    }

    /** Compares "major.minor[...]" versions by their leading numbers; an unreadable version counts as 0.0. */
    private static int compare(String a, String b) {
        int[] x = numbers(a), y = numbers(b);
        return x[0] != y[0] ? Integer.compare(x[0], y[0]) : Integer.compare(x[1], y[1]);
    }

    private static int[] numbers(String version) {
        String[] parts = version.trim().split("\\.");
        int[] out = new int[2];
        for (int i = 0; i < 2 && i < parts.length; i++) {
            String d = parts[i].replaceAll("^(\\d*).*$", "$1");
            out[i] = d.isEmpty() ? 0 : Integer.parseInt(d.length() > 9 ? d.substring(0, 9) : d);
        }
        return out;
    }

    /** The campaigns of the beacon (major, minor) sent in the form. */
    private Res campaigns(Req r) throws JSONException {
        String major = r.param("major").trim(), minor = r.param("minor").trim();
        if (major.isEmpty() || minor.isEmpty())
            return Res.json(400, new JSONObject().put("success", false).put("message", "Beacon não informado").put("campaign", new JSONArray()));
        JSONArray out = new JSONArray();
        for (JSONObject c : StubServer.list(data.getJSONArray("campanhas_fulllab")))
            if (c.get("major").toString().equals(major) && c.get("minor").toString().equals(minor))
                out.put(new JSONObject(c, new String[]{"id", "title", "description", "url", "image"}));
        return Res.json(200, new JSONObject().put("success", true).put("campaign", out));
    }
}
