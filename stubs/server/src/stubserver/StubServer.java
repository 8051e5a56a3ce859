// Stand-in for the mall's HTTP API and its partners' HTTP APIs (Mobilicidade, Linkc, Nepos, the parking
// card API, FullLab), which cannot be had. Used in-process by the tests and by the start command. It serves
// each API under its own path prefix on 127.0.0.1, from data/*.json plus in-memory state.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Http.Req;
import stubserver.Http.Res;

public final class StubServer {
    private static final TimeZone TZ = TimeZone.getTimeZone("America/Fortaleza");
    private static final String[] PREFIXES = {"/mall", "/mobilicidade", "/linkc", "/nepos", "/estacionamento", "/fulllab", "/wps", "/mbframework"};
    private static final String[] CLIENT_KEYS = {"id", "uuid", "nome", "cpf", "email", "codigo_modalidade", "troca_senha",
            "pontos_acumulados", "pontos_expirados", "pontos_utilizados", "identidade_nepos", "rg", "sexo", "tipo_logradouro",
            "logradouro", "numero", "complemento", "bairro", "cidade", "estado", "cep", "ddd", "telefone", "data_nascimento", "termos", "validade"};
    private static final String[] PROFILE_KEYS = {"nome", "cpf", "rg", "email", "sexo", "tipo_logradouro", "logradouro", "numero",
            "complemento", "bairro", "cidade", "estado", "cep", "ddd", "telefone", "data_nascimento"};
    static final String[] STORE_KEYS = {"id", "nome", "alimentacao", "area", "segmento", "descricao", "url_thumb", "luc", "geolocalizacao", "onyo"};
    static final String[] COUPON_KEYS = {"id", "nome", "descricao", "codigo", "url_imagem", "validade", "categoria_id", "campanha_id", "destaque"};
    private static final String[] PAYMENT_KEYS = {"numeroCartao", "chaveGaragem", "valor", "cartaoDeCredito", "validade", "bandeira",
            "codigoDeSeguranca", "enderecoIP", "cpfCnpj", "idTransacao", "udid", "portador", "apiKey"};
    private static final Set<String> NEEDS_SESSION = new HashSet<>(Arrays.asList("PUT /conta/clientes.json",
            "POST /api/v2/cupons_emitidos.json", "POST /conta/mobilicidade.json",
            "GET /fidelidade/recibos.json", "POST /fidelidade/recibos.json", "POST /fidelidade/aceitar.json"));
    private static final Pattern SESSION_COOKIE = Pattern.compile("_mall_session=([^;,\\s]+)");
    private static final int PAGE_SIZE = 3;

    private final HttpServer server;
    private final ExecutorService executor;
    final String base;
    private final SecureRandom random = new SecureRandom();

    // Data (reloaded by reset) and in-memory state.
    JSONObject mall, partners;
    JSONArray accounts, receipts;
    final Map<String, JSONObject> sessions = new HashMap<>();      // cookie value -> account
    private final Set<String> mobiTokens = new HashSet<>();
    final Map<String, Long> linkcTokens = new HashMap<>();          // token -> expiry (ms)
    final Map<String, JSONObject> tickets = new HashMap<>(), cards = new HashMap<>();
    private final Map<String, Integer> mobiLinks = new HashMap<>();         // Mobilicidade e-mail -> account id
    final List<JSONObject> issued = new ArrayList<>();
    private int seq;

    /** Endpoints kept in their own files beside this class; tried before the ones here. */
    interface Routes {
        /** The answer, or null when the request is not one of these endpoints. */
        Res route(StubServer server, Req request) throws Exception;

        void reset(StubServer server) throws Exception;
    }

    final List<Routes> routes = new ArrayList<>();
    /** Data files that a test serves in place of data/ (name -> JSON text), read by reset(). */
    public final Map<String, String> replaced = new HashMap<>();

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        executor = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        routes.addAll(Arrays.asList(new DrawerRoutes(), new MallRoutes(), new LoyaltyRoutes(), new ParkingRoutes(), new StartRoutes(), new LinkcRoutes(), new CouponRoutes()));
        reset();
    }

    /** Binds 127.0.0.1:port (0 = any free port) and starts serving. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.server.start();
            return s;
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Servidor substituto em " + s.base);
        Thread.currentThread().join();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Reloads the data files and forgets every session, token, payment and issued coupon. */
    public synchronized void reset() {
        try {
            mall = load("mall.json");
            partners = load("parceiros.json");
            accounts = mall.getJSONArray("contas");
            receipts = mall.getJSONArray("recibos");
            sessions.clear(); mobiTokens.clear(); linkcTokens.clear(); mobiLinks.clear();
            issued.clear();
            tickets.clear(); cards.clear();
            long now = System.currentTimeMillis();
            for (JSONObject t : list(partners.getJSONArray("tickets")))
                tickets.put(t.getString("ticket"), t.put("entrada_ms", now - t.getLong("minutos_desde_entrada") * 60000L));
            for (JSONObject c : list(partners.getJSONArray("cartoes")))
                cards.put(c.getString("numero"), c.put("entrada_ms", now - c.getLong("minutos_desde_entrada") * 60000L));
            for (JSONObject a : list(accounts))
                if (!a.optString("mobilicidade_email").isEmpty()) mobiLinks.put(a.getString("mobilicidade_email").toLowerCase(Locale.ROOT), a.getInt("id"));
            seq = 100;
            for (Routes r : routes) r.reset(this);
        } catch (Exception e) {
            throw new IllegalStateException("dados do servidor substituto ilegíveis", e);
        }
    }

    JSONObject load(String name) throws IOException, JSONException {
        if (replaced.containsKey(name)) return new JSONObject(replaced.get(name).replace("${base}", base));
        byte[] bytes;
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + name)) {
            bytes = in.readAllBytes();
        }
        return new JSONObject(new String(bytes, StandardCharsets.UTF_8).replace("${base}", base));
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req r = new Req(ex, PREFIXES);
            synchronized (this) {
                res = null;
                // The mall's API wants its key, except for what image views and browsers load, which send none.
                boolean keyless = r.path.equals("/qrcode") || r.path.startsWith("/imagens/") || r.method.equals("GET") && r.path.equals("/site");
                if (r.prefix.equals("/mall") && !keyless && r.header("MP_API_KEY").isEmpty()) res = Res.empty(403);
                else for (Routes extra : routes) if ((res = extra.route(this, r)) != null) break;
                if (res == null) switch (r.prefix) {
                    case "/mall": res = mall(r); break;
                    case "/mobilicidade": res = mobilicidade(r); break;
                    case "/linkc": res = linkc(r); break;
                    case "/nepos": res = nepos(r); break;
                    case "/estacionamento": res = estacionamento(r); break;
                    case "/fulllab": res = fulllab(r); break;
                    default: res = notFound();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = new Res(500, "application/json; charset=UTF-8", "{\"errors\":[\"Erro interno\"]}".getBytes(StandardCharsets.UTF_8));
        }
        res.send(ex);
    }

    private Res mall(Req r) throws Exception {
        String p = r.path;
        List<String> s = r.segments;
        if (p.equals("/qrcode")) return png(r.query.getOrDefault("dados", ""), 25, 8);
        if (p.startsWith("/imagens/")) return png(p, 12, 10);

        JSONObject acc = sessionAccount(r);
        String key = r.method + " " + p;
        boolean terms = r.method.equals("POST") && s.size() == 3 && p.startsWith("/conta/termos/") && p.endsWith(".json");
        boolean redeem = r.method.equals("POST") && s.size() == 5 && p.startsWith("/api/v1/cupons_emitidos/") && p.endsWith("/resgatar.json");
        if ((NEEDS_SESSION.contains(key) || terms || redeem) && acc == null) return Res.empty(401);
        switch (key) {
            case "POST /conta/sign_in.json": return signIn(r);
            case "PUT /conta/clientes.json": return updateClient(r, acc);
            case "POST /api/v2/contato.json": return contact(r);
            case "GET /api/v3/cupons.json": return coupons(r);
            case "GET /api/v2/fidelidade/cupons_modalidades.json": return modalities(acc);
            case "POST /api/v2/cupons_emitidos.json": return issueCoupon(r, acc);
            case "POST /conta/mobilicidade.json": return linkMobilicidade(r, acc);
            // Offline the app asks for its cached copy only; Android's HTTP stack answers a miss itself and throws
            // FileNotFoundException, which the JDK that runs the app here throws only for 404.
            case "GET /noticias.xml": return r.header("Cache-Control").contains("only-if-cached") ? notFound() : news();
            case "POST /conta/ntk.json": return ntk(r);
            case "GET /fidelidade/recibos.json": return receiptList(acc);
            case "POST /fidelidade/recibos.json": return addReceipt(r, acc);
            case "POST /fidelidade/aceitar.json": return joinLoyalty(acc);
            case "GET /pisos/google_maps.json": return floors();
            case "GET /api/v1/conf/shopping/": return Res.json(200, mall.getJSONArray("configuracoes"));
            default: break;
        }
        if (terms) return terms(r, acc, s.get(2).substring(0, s.get(2).length() - 5));
        if (redeem) return redeem(r, acc, s.get(3));
        if (r.method.equals("GET") && s.size() == 5 && p.startsWith("/api/v1/pixel/cupons/") && p.endsWith(".json"))
            return pixel(s.get(4).substring(0, s.get(4).length() - 5));
        return notFound();
    }

    // ---------------------------------------------------------------- mall: accounts and sessions

    JSONObject sessionAccount(Req r) {
        List<String> cookies = r.ex.getRequestHeaders().get("Cookie");
        if (cookies == null) return null;
        Matcher m = SESSION_COOKIE.matcher(String.join("; ", cookies));
        return m.find() ? sessions.get(m.group(1)) : null;
    }

    /** Account by e-mail (any case) or by CPF (digits only). */
    JSONObject findAccount(String login) throws JSONException {
        String l = login.trim(), d = digits(l);
        for (JSONObject a : list(accounts))
            if (l.contains("@") ? a.getString("email").equalsIgnoreCase(l) : d.length() == 11 && d.equals(digits(a.getString("cpf")))) return a;
        return null;
    }

    /** The account's client fields, with its loyalty plan's name and its balance of points. */
    JSONObject cliente(JSONObject acc) throws JSONException {
        String plan = "";
        for (JSONObject m : list(mall.getJSONArray("modalidades")))
            if (m.getString("codigo_modalidade").equals(acc.optString("codigo_modalidade"))) plan = m.getString("nome_ralratro");
        double balance = acc.optDouble("pontos_acumulados", 0) - acc.optDouble("pontos_expirados", 0) - acc.optDouble("pontos_utilizados", 0);
        return new JSONObject(acc, CLIENT_KEYS).put("plano", plan).put("saldo", balance);
    }

    Res client(JSONObject acc) throws JSONException {
        return Res.json(200, new JSONObject().put("cliente", cliente(acc)));
    }

    /** The client plus a fresh session cookie. */
    Res loggedIn(JSONObject acc, Req r) throws JSONException {
        String sid = token(16);
        sessions.put(sid, acc);
        if (!r.param("token").isEmpty()) acc.put("token_dispositivo", r.param("token"));
        return client(acc).with("Set-Cookie", "_mall_session=" + sid + "; Path=/");
    }

    private Res signIn(Req r) throws JSONException {
        String login = r.param("login").trim(), senha = r.param("senha");
        String[] errs = required(r, "login", "Login não informado", "senha", "Senha não informada");
        if (errs.length > 0) return errors(400, errs);
        JSONObject acc = findAccount(login);
        if (acc == null || !acc.getString("senha").equals(senha))
            return Res.json(401, new JSONObject().put("error", "Login ou senha inválidos"));
        return loggedIn(acc, r);
    }

    private Res updateClient(Req r, JSONObject acc) throws JSONException {
        Map<String, String> f = r.form();
        JSONObject errs = new JSONObject();
        String nome = f.getOrDefault("nome", "").trim(), email = f.getOrDefault("email", "").trim();
        String cpf = f.getOrDefault("cpf", "").trim(), nasc = f.getOrDefault("data_nascimento", "").trim();
        if (nome.isEmpty()) errs.put("nome", new JSONArray().put("não pode ficar em branco"));
        if (!email.contains("@")) errs.put("email", new JSONArray().put("não é válido"));
        else if (otherAccount(acc, findAccount(email))) errs.put("email", new JSONArray().put("já está em uso"));
        if (!cpf.isEmpty() && digits(cpf).length() != 11) errs.put("cpf", new JSONArray().put("não é válido"));
        else if (!cpf.isEmpty() && otherAccount(acc, findAccount(cpf))) errs.put("cpf", new JSONArray().put("já está em uso"));
        if (!nasc.isEmpty() && parseDate(nasc, "dd/MM/yyyy") == null)
            errs.put("data_nascimento", new JSONArray().put("não é uma data válida"));
        if (errs.length() > 0) return Res.json(422, errs);
        for (String k : PROFILE_KEYS) {
            if (!f.containsKey(k)) continue;
            if (k.equals("cpf")) { if (!cpf.isEmpty()) acc.put("cpf", digits(cpf)); }
            else acc.put(k, f.get(k).trim());
        }
        return client(acc);
    }

    private static boolean otherAccount(JSONObject me, JSONObject found) throws JSONException {
        return found != null && found.getInt("id") != me.getInt("id");
    }

    private Res ntk(Req r) throws JSONException {
        String json = r.param("ntk_json");
        if (json.trim().isEmpty()) return errors(400, "Dados do cliente NTK não informados");
        JSONObject n = parse(json);
        if (n == null) return errors(400, "Dados do cliente NTK inválidos");
        String cpf = digits(n.optString("cpf")), email = n.optString("email").trim();
        JSONObject byCpf = cpf.length() == 11 ? findAccount(cpf) : null;
        if (byCpf != null && byCpf.optBoolean("ntk_migrado") && !byCpf.getString("email").equalsIgnoreCase(email))
            return errors(409, "Este CPF já foi migrado para outra conta");
        JSONObject acc = byCpf != null ? byCpf : email.contains("@") ? findAccount(email) : null;
        if (acc != null) return loggedIn(acc.put("ntk_migrado", true), r);
        JSONObject signUp = new JSONObject().put("id", 0).put("nome", n.optString("nome")).put("cpf", cpf).put("email", email);
        return Res.json(200, new JSONObject().put("cliente", signUp));
    }

    private Res linkMobilicidade(Req r, JSONObject acc) throws JSONException {
        String json = r.param("mobilicidade_json");
        if (json.trim().isEmpty()) return errors(400, "Dados da Mobilicidade não informados");
        JSONObject m = parse(json);
        if (m == null) return errors(400, "Dados da Mobilicidade inválidos");
        String email = m.optString("email").trim().toLowerCase(Locale.ROOT);
        if (!email.contains("@")) return errors(400, "E-mail da Mobilicidade não informado");
        Integer owner = mobiLinks.get(email);
        if (owner != null && owner != acc.getInt("id")) return errors(409, "Conta Mobilicidade já vinculada");
        mobiLinks.values().remove(acc.getInt("id"));
        mobiLinks.put(email, acc.getInt("id"));
        acc.put("mobilicidade_email", email);
        return loggedIn(acc, r);
    }

    private Res terms(Req r, JSONObject acc, String partnerCode) throws JSONException {
        JSONObject partner = find(mall.getJSONArray("parceiros"), "codigo", partnerCode);
        if (partner == null) return notFound();
        // Accepting a partner's terms needs a complete registration: the client to complete comes back.
        if (!r.param("termo_aceito_em").trim().isEmpty() && acc.optString("data_nascimento").isEmpty())
            return Res.json(428, new JSONObject().put("cliente", cliente(acc)));
        if (acc.optJSONObject("termos") == null) acc.put("termos", new JSONObject());
        JSONObject all = acc.getJSONObject("termos");
        if (all.optJSONObject(partnerCode) == null) all.put(partnerCode, new JSONObject());
        JSONObject t = all.getJSONObject(partnerCode);
        String accepted = r.param("termo_aceito_em").trim(), revoked = r.param("termo_revogado_em").trim();
        for (Map.Entry<String, String> e : r.form().entrySet())
            if (!e.getKey().startsWith("termo_")) t.put(e.getKey(), e.getValue());   // partner settings sent along
        if (!accepted.isEmpty()) { t.put("aceito_em", accepted); t.remove("revogado_em"); }
        if (!revoked.isEmpty()) t.put("revogado_em", revoked);
        String mode = t.has("revogado_em") ? "revogado" : t.has("aceito_em") ? "aceito" : "pendente";
        t.put("modo", mode);
        return Res.json(200, new JSONObject().put("cliente", cliente(acc)).put("url", partner.getString("url")).put("modo", mode));
    }

    private Res joinLoyalty(JSONObject acc) throws JSONException {
        if (acc.optString("codigo_modalidade").isEmpty())
            acc.put("codigo_modalidade", mall.getJSONArray("modalidades").getJSONObject(0).getString("codigo_modalidade"));
        acc.put("fidelidade_aceita_em", iso(System.currentTimeMillis()));
        return client(acc);
    }

    private Res contact(Req r) throws JSONException {
        String[] errs = required(r, "assunto", "Assunto não informado", "mensagem", "Mensagem não informada");
        if (errs.length > 0) return errors(400, errs);
        return Res.empty(200);
    }

    // ---------------------------------------------------------------- mall: receipts

    private Res receiptList(JSONObject acc) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject rc : list(receipts))
            if (rc.getInt("conta_id") == acc.getInt("id"))
                out.put(new JSONObject().put("recibo", new JSONObject(rc, new String[]{"id", "url_nfe", "status", "valor", "data"})));
        return Res.json(200, out);
    }

    private Res addReceipt(Req r, JSONObject acc) throws JSONException {
        String url = r.param("recibo[url_nfe]").trim();
        if (!url.toLowerCase(Locale.ROOT).startsWith("http")) return errors(400, "URL da nota inválida");
        if (find(receipts, "url_nfe", url) != null) return errors(400, "Nota já enviada");
        receipts.put(new JSONObject().put("id", ++seq).put("conta_id", acc.getInt("id")).put("url_nfe", url)
                .put("status", "Em análise").put("valor", 0).put("data", format(new Date(), "dd/MM/yyyy")));
        return Res.json(201, new JSONObject());
    }

    // ---------------------------------------------------------------- mall: coupons

    private JSONObject coupon(JSONObject c) throws JSONException {
        JSONObject s = c.isNull("loja_id") ? null : find(mall.getJSONArray("lojas"), "id", c.get("loja_id").toString());
        return new JSONObject(c, COUPON_KEYS).put("loja", s == null ? JSONObject.NULL : new JSONObject(s, STORE_KEYS));
    }

    private static JSONArray wrapped(String name, List<JSONObject> items) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject o : items) a.put(new JSONObject().put(name, o));
        return a;
    }

    private Res coupons(Req r) throws JSONException {
        Double pg = toDouble(r.query.getOrDefault("pagina", "1"));
        int page = pg == null ? 1 : Math.max(1, pg.intValue());
        String campaign = r.query.getOrDefault("campanha", "").trim(), category = r.query.getOrDefault("categoria", "").trim();
        String storeId = r.query.getOrDefault("loja", "").trim(), search = r.query.getOrDefault("busca", "").trim().toLowerCase(Locale.ROOT);
        boolean filtered = !(campaign.isEmpty() && category.isEmpty() && storeId.isEmpty() && search.isEmpty());
        List<JSONObject> hits = new ArrayList<>(), featured = new ArrayList<>();
        for (JSONObject c : list(mall.getJSONArray("cupons"))) {
            if (c.optBoolean("destaque")) featured.add(coupon(c));
            if (!campaign.isEmpty() && !campaign.equals(c.opt("campanha_id").toString())) continue;
            if (!category.isEmpty() && !category.equals(c.opt("categoria_id").toString())) continue;
            if (!storeId.isEmpty() && !storeId.equals(c.isNull("loja_id") ? "" : c.get("loja_id").toString())) continue;
            String text = (c.optString("nome") + " " + c.optString("descricao")).toLowerCase(Locale.ROOT);
            if (!search.isEmpty() && !text.contains(search)) continue;
            hits.add(coupon(c));
        }
        int from = Math.min(hits.size(), (page - 1) * PAGE_SIZE);
        JSONObject out = new JSONObject().put("cupons", wrapped("cupom", hits.subList(from, Math.min(hits.size(), from + PAGE_SIZE))));
        if (page == 1) {
            out.put("categorias", wrapped("categoria", list(mall.getJSONArray("categorias"))));
            if (!filtered) {
                out.put("cupons_destaque", wrapped("cupom", featured));
                out.put("campanhas", wrapped("campanha", list(mall.getJSONArray("campanhas"))));
                List<JSONObject> stores = new ArrayList<>();
                for (JSONObject s : list(mall.getJSONArray("lojas")))
                    if (find(mall.getJSONArray("cupons"), "loja_id", s.get("id").toString()) != null) stores.add(new JSONObject(s, STORE_KEYS));
                out.put("lojas", wrapped("loja", stores));
            }
        }
        return Res.json(200, out);
    }

    private Res modalities(JSONObject acc) throws JSONException {
        JSONArray mods = new JSONArray();
        for (JSONObject m : list(mall.getJSONArray("modalidades"))) {
            List<JSONObject> cs = new ArrayList<>();
            JSONArray ids = m.getJSONArray("cupons");
            for (int i = 0; i < ids.length(); i++) cs.add(coupon(find(mall.getJSONArray("cupons"), "id", ids.get(i).toString())));
            mods.put(new JSONObject(m, new String[]{"codigo_modalidade", "nome_ralratro"})
                    .put("subtitulo", m.opt("subtitulo")).put("cupons", wrapped("cupom", cs)));
        }
        JSONObject out = new JSONObject().put("cupons_modalidades", mods);
        String code = acc == null ? null : acc.optString("codigo_modalidade");
        if (acc != null) out.put("modalidade_cliente", new JSONObject().put("codigo_modalidade", code)
                .put("aviso", code.isEmpty() ? "Você ainda não participa do programa de fidelidade" : JSONObject.NULL));
        return Res.json(200, out);
    }

    private Res pixel(String id) throws JSONException {
        JSONObject c = find(mall.getJSONArray("cupons"), "id", id);
        if (c == null) return notFound();
        return Res.json(200, new JSONObject());
    }

    private Res issueCoupon(Req r, JSONObject acc) throws JSONException {
        JSONObject c = find(mall.getJSONArray("cupons"), "codigo", r.param("cupom").trim());
        if (c == null || r.param("cupom").trim().isEmpty()) return errors(400, "Cupom inválido");
        for (JSONObject i : issued)
            if (i.getInt("conta_id") == acc.getInt("id") && i.getInt("cupom_id") == c.getInt("id")) return errors(400, "Cupom já emitido");
        String inAWeek = format(new Date(System.currentTimeMillis() + 7L * 86400000L), "yyyy-MM-dd");
        String validity = inAWeek.compareTo(c.getString("validade")) < 0 ? inAWeek : c.getString("validade");
        JSONObject i = new JSONObject().put("id", ++seq).put("codigo", token(4).toUpperCase(Locale.ROOT)).put("validade", validity)
                .put("conta_id", acc.getInt("id")).put("cupom_id", c.getInt("id")).put("resgatado", false);
        issued.add(i);
        return Res.json(200, new JSONObject(i, new String[]{"id", "codigo", "validade"}).put("cupom", coupon(c))
                .put("url_resgate", base + "/mall/resgate/" + i.getString("codigo")));
    }

    private Res redeem(Req r, JSONObject acc, String id) throws JSONException {
        String code = r.param("codigo_reserva").trim();
        for (JSONObject i : issued) {
            if (i.getInt("conta_id") != acc.getInt("id") || !i.getString("codigo").equalsIgnoreCase(code)) continue;
            if (!id.equals(i.get("id").toString()) && !id.equals(i.get("cupom_id").toString())) continue;
            if (i.getBoolean("resgatado")) return errors(400, "Cupom já resgatado");
            i.put("resgatado", true).put("resgatado_em", iso(System.currentTimeMillis()));
            return Res.json(200, new JSONObject());
        }
        return errors(400, "Reserva não encontrada");
    }

    // ---------------------------------------------------------------- mall: content

    private Res news() throws JSONException {
        List<JSONObject> items = list(mall.getJSONArray("noticias"));
        items.sort((a, b) -> b.optString("publicada_em").compareTo(a.optString("publicada_em")));
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel>")
                .append("<title>Notícias - Ralratro Plaza</title><link>").append(base).append("/mall</link>")
                .append("<description>Novidades do shopping</description>\n");
        for (JSONObject n : items) {
            Date published = parseDate(n.getString("publicada_em"), "yyyy-MM-dd'T'HH:mm:ssZ");
            x.append("<item><title>").append(xml(n.getString("titulo"))).append("</title>")
                    .append("<introductionImage>").append(xml(n.getString("imagem"))).append("</introductionImage>")
                    .append("<description>").append(xml(n.getString("resumo"))).append("</description>")
                    .append("<content:encoded><![CDATA[").append(n.getString("conteudo").replace("]]>", "]]]]><![CDATA[>"))
                    .append("]]></content:encoded>")
                    .append("<pubDate>").append(format(published == null ? new Date() : published, "EEE, dd MMM yyyy HH:mm:ss Z")).append("</pubDate>")
                    .append("<link>").append(xml(n.getString("link"))).append("</link></item>\n");
        }
        x.append("</channel></rss>\n");
        return new Res(200, "application/rss+xml; charset=UTF-8", x.toString().getBytes(StandardCharsets.UTF_8))
                .with("Cache-Control", "max-age=60");
    }

    private Res floors() throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject f : list(mall.getJSONArray("pisos"))) {
            JSONArray stores = new JSONArray();
            for (JSONObject s : list(mall.getJSONArray("lojas")))
                if (s.getInt("piso_id") == f.getInt("id"))
                    stores.put(new JSONObject(s, new String[]{"nome", "id", "alimentacao", "area", "geolocalizacao", "luc"}));
            out.put(new JSONObject(f, new String[]{"id", "nome", "ordem", "pontos_de_interesse"}).put("lojas", stores));
        }
        return Res.json(200, out);
    }

    private Res png(String data, int modules, int scale) throws Exception {
        return new Res(200, "image/png", Http.png(data, modules, scale)).with("Cache-Control", "max-age=3600");
    }

    // ---------------------------------------------------------------- partners

    private Res mobilicidade(Req r) throws JSONException {
        JSONObject cfg = partners.getJSONObject("mobilicidade");
        if (!r.method.equals("POST")) return notFound();
        if (r.path.equals("/token")) {
            if (!r.basic().equals(cfg.getString("api_key") + ":CLIENT_SECRET"))
                return Res.json(401, new JSONObject().put("error", "invalid_client"));
            if (!r.param("grant_type").equals("client_credentials"))
                return Res.json(400, new JSONObject().put("error", "unsupported_grant_type"));
            String t = token(16);
            mobiTokens.add(t);
            return Res.json(200, new JSONObject().put("access_token", t).put("token_type", "bearer"));
        }
        if (!r.path.equals("/AuthUser") && !r.path.equals("/RecoveryPassword")) return notFound();
        if (!mobiTokens.contains(r.bearer())) return Res.empty(401);
        JSONObject c = parse(r.param("container"));
        String email = c == null ? "" : c.optString("email").trim();
        JSONObject user = email.isEmpty() ? null : find(cfg.getJSONArray("usuarios"), "email", email);
        if (r.path.equals("/RecoveryPassword")) return Res.json(200, c == null ? mobiError(400, "Dados inválidos")
                : user == null ? mobiError(404, "E-mail não cadastrado") : new JSONObject().put("error", false));
        JSONObject d;
        if (c == null) d = mobiError(400, "Dados inválidos");
        else if (user == null || !user.getString("senha").equals(c.optString("senha", c.optString("password"))))
            d = mobiError(401, "E-mail ou senha inválidos");
        else d = new JSONObject().put("error", false).put("nome", user.getString("nome")).put("email", user.getString("email"));
        return Res.json(200, new JSONObject().put("UserResponseData", d));
    }

    private static JSONObject mobiError(int code, String message) throws JSONException {
        return new JSONObject().put("error", true).put("codeError", code).put("message", message);
    }

    private Res linkc(Req r) throws JSONException {
        JSONObject cfg = partners.getJSONObject("linkc");
        long now = System.currentTimeMillis();
        if (r.method.equals("POST") && r.path.equals("/auth/login")) {
            if (!r.basic().equals(cfg.getString("usuario") + ":" + cfg.getString("senha")))
                return Res.json(401, new JSONObject().put("mensagem", "Credenciais inválidas"));
            String t = token(20);
            long exp = now + cfg.getLong("validade_token_segundos") * 1000L;
            linkcTokens.put(t, exp);
            return Res.json(200, new JSONObject().put("token", t).put("exp", iso(exp)));
        }
        if (r.method.equals("GET") && r.path.equals("/permanencias")) {
            Long exp = linkcTokens.get(r.bearer());
            if (exp == null || exp < now) return Res.json(401, new JSONObject().put("mensagem", "Token inválido ou expirado"));
            String ticket = r.query.getOrDefault("ticket", "").trim();
            JSONObject t = tickets.get(ticket);
            if (t == null) return Res.json(404, new JSONObject().put("mensagem", "Ticket não encontrado"));
            return Res.json(200, stay(t, new JSONObject().put("ticket", ticket)));
        }
        return notFound();
    }

    private Res nepos(Req r) throws JSONException {
        if (!r.method.equals("POST") || !r.path.equals("/consulta/estacionamento")) return notFound();
        JSONObject body = parse(r.utf8()), n = body == null ? null : body.optJSONObject("nepos");
        JSONObject no = new JSONObject().put("response", false);
        if (n == null) return Res.json(400, new JSONObject().put("nepos", no.put("message", "Requisição inválida")));
        JSONObject user = n.optJSONObject("user");
        String tok = user == null ? "" : user.optString("token").trim(), number = n.optString("numeroCartao").trim();
        if (tok.isEmpty() || find(partners.getJSONObject("nepos").getJSONArray("usuarios"), "token", tok) == null)
            return Res.json(200, new JSONObject().put("nepos", no.put("sessaoInvalida", true)));
        JSONObject card = cards.get(number);
        if (card == null) return Res.json(200, new JSONObject().put("nepos", no.put("message", "Cartão não encontrado")));
        JSONObject out = stay(card, new JSONObject().put("response", true).put("numeroCartao", number)).put("idEc", n.opt("idEc"));
        return Res.json(200, new JSONObject().put("nepos", out));
    }

    private Res estacionamento(Req r) throws JSONException {
        List<String> s = r.segments;
        if (!r.method.equals("GET") || s.isEmpty()) return notFound();
        String garage = partners.getJSONObject("estacionamento").getString("chave_garagem");
        if (s.get(0).equals("consultarCartao")) {
            Map<String, String> m = named(s, "cartao", "chaveGaragem", "udid", "apiKey");
            if (m == null) return notFound();
            if (!garage.equals(m.get("chaveGaragem"))) return query(false, "Garagem inválida");
            if (!signed(m, "cartao", "chaveGaragem", "udid")) return query(false, "Chave de acesso inválida");
            JSONObject card = cards.get(m.get("cartao"));
            if (card == null) return query(false, "Cartão não encontrado");
            JSONObject out = stay(card, new JSONObject().put("cartaoValido", true).put("numeroCartao", m.get("cartao")));
            return Res.json(200, new JSONObject().put("consulta", out));
        }
        if (!s.get(0).equals("creditarCartao")) return notFound();
        Map<String, String> m = named(s, PAYMENT_KEYS);
        if (m == null) return notFound();
        String number = m.get("numeroCartao");
        JSONObject card = cards.get(number);
        if (!garage.equals(m.get("chaveGaragem"))) return refused(number, 1, "Garagem inválida");
        if (!signed(m, Arrays.copyOf(PAYMENT_KEYS, PAYMENT_KEYS.length - 2))) return refused(number, 1, "Chave de acesso inválida");
        if (card == null) return refused(number, 2, "Cartão não encontrado");
        if (card.getBoolean("pago")) return refused(number, 3, "Este cartão já está pago");
        double due = due(card);
        if (due <= 0) return refused(number, 3, "Não há valor a pagar");
        String v = m.get("valor").trim();
        Double amount = toDouble(v.replace(',', '.'));
        boolean cents = v.matches("\\d+") && amount != null && Math.abs(amount - due * 100) < 0.5;
        if (amount == null || !(Math.abs(amount - due) < 0.005 || cents))
            return refused(number, 4, String.format(Locale.ROOT, "Valor divergente: o valor devido é %.2f", due));
        Matcher exp = Pattern.compile("(\\d{1,2})\\s*/?\\s*(\\d{4}|\\d{2})").matcher(m.get("validade").trim());
        if (!exp.matches() || Integer.parseInt(exp.group(1)) < 1 || Integer.parseInt(exp.group(1)) > 12)
            return refused(number, 5, "Validade do cartão de crédito inválida");
        int year = Integer.parseInt(exp.group(2)), month = Integer.parseInt(exp.group(1));
        Calendar today = Calendar.getInstance(TZ);
        if ((year < 100 ? 2000 + year : year) * 12 + month < today.get(Calendar.YEAR) * 12 + today.get(Calendar.MONTH) + 1)
            return refused(number, 5, "Cartão de crédito vencido");
        if (!m.get("codigoDeSeguranca").trim().matches("\\d{3,4}")) return refused(number, 6, "Código de segurança inválido");
        int rps = ++seq;
        String auth = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        card.put("pago", true).put("valor_pago", due).put("pago_em", System.currentTimeMillis());
        String receipt = "Ralratro Plaza - Estacionamento\nCartão: " + number + "\nValor: R$ " + String.format(Locale.ROOT, "%.2f", due).replace('.', ',')
                + "\nData: " + format(new Date(), "dd/MM/yyyy HH:mm") + "\nBandeira: " + m.get("bandeira") + "\nAutorização: " + auth;
        JSONObject out = new JSONObject().put("pagamentoAceito", true).put("numeroCartao", number).put("mensagem", "Pagamento aprovado")
                .put("comprovante", receipt).put("rps", String.valueOf(rps)).put("serieRps", "A").put("errorCode", 0);
        return Res.json(200, new JSONObject().put("consulta", out));
    }

    /** Whether the apiKey segment signs the request: the hex SHA-256 of the named values and the garage's API key. */
    private boolean signed(Map<String, String> m, String... names) throws JSONException {
        try {
            java.security.MessageDigest sha = java.security.MessageDigest.getInstance("SHA-256");
            for (String name : names) sha.update(m.get(name).getBytes(StandardCharsets.UTF_8));
            sha.update(partners.getJSONObject("estacionamento").getString("api_key").getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(sha.digest()).equals(m.get("apiKey"));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

        private static Res query(boolean valid, String message) throws JSONException {
        return Res.json(200, new JSONObject().put("consulta", new JSONObject().put("cartaoValido", valid).put("mensagem", message)));
    }

    private static Res refused(String number, int code, String message) throws JSONException {
        return Res.json(200, new JSONObject().put("consulta", new JSONObject().put("pagamentoAceito", false)
                .put("numeroCartao", number).put("mensagem", message).put("errorCode", code)));
    }

    /**
     * Path values by segment name: each name must come after the previous one; its value is every segment up to
     * the next name, joined with '/' (so "12/30" survives). Null if a name is missing.
     */
    private static Map<String, String> named(List<String> segments, String... names) {
        Map<String, String> m = new HashMap<>();
        int at = 1;
        int[] idx = new int[names.length + 1];
        for (int i = 0; i < names.length; i++) {
            while (at < segments.size() && !segments.get(at).equals(names[i])) at++;
            if (at >= segments.size()) return null;
            idx[i] = at++;
        }
        idx[names.length] = segments.size();
        for (int i = 0; i < names.length; i++)
            m.put(names[i], String.join("/", segments.subList(idx[i] + 1, idx[i + 1])));
        return m;
    }

    private Res fulllab(Req r) throws JSONException {
        if (!r.method.equals("POST") || !r.path.equals("/devices/list")) return notFound();
        JSONArray out = new JSONArray();
        for (JSONObject b : list(partners.getJSONArray("beacons")))
            out.put(new JSONObject().put("major", b.get("major").toString()).put("minor", b.get("minor").toString()));
        return Res.json(200, new JSONObject().put("result", out));
    }

    // ---------------------------------------------------------------- parking prices

    /** Adds entry time, minutes parked, amount due and paid flag of a ticket or card to out. */
    private JSONObject stay(JSONObject t, JSONObject out) throws JSONException {
        return out.put("entrada", iso(t.getLong("entrada_ms"))).put("permanencia", minutes(t)).put("valor", due(t)).put("pago", t.getBoolean("pago"));
    }

    static long minutes(JSONObject t) throws JSONException {
        return Math.max(0, (System.currentTimeMillis() - t.getLong("entrada_ms")) / 60000L);
    }

    double due(JSONObject t) throws JSONException {
        return t.getBoolean("pago") ? 0 : price(minutes(t));
    }

    /** Free up to minutos_gratis, then valor_fixo up to horas_valor_fixo, then valor_hora_adicional per started hour. */
    double price(long minutes) throws JSONException {
        JSONObject tariff = partners.getJSONObject("tarifa");
        if (minutes <= tariff.getInt("minutos_gratis")) return 0;
        double value = tariff.getDouble("valor_fixo");
        long extra = minutes - tariff.getInt("horas_valor_fixo") * 60L;
        if (extra > 0) value += Math.ceil(extra / 60.0) * tariff.getDouble("valor_hora_adicional");
        return Math.round(value * 100) / 100.0;
    }

    // ---------------------------------------------------------------- helpers

    /** The messages of the (name, message) pairs whose form field is blank. */
    private static String[] required(Req r, String... pairs) {
        List<String> errs = new ArrayList<>();
        for (int i = 0; i < pairs.length; i += 2) if (r.param(pairs[i]).trim().isEmpty()) errs.add(pairs[i + 1]);
        return errs.toArray(new String[0]);
    }

    static Res notFound() throws JSONException {
        return errors(404, "Recurso não encontrado");
    }

    static Res errors(int status, String... messages) throws JSONException {
        return Res.json(status, new JSONObject().put("errors", new JSONArray(Arrays.asList(messages))));
    }

    static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    /** First item whose key, as text, equals value (ignoring case). */
    static JSONObject find(JSONArray a, String key, String value) throws JSONException {
        for (JSONObject o : list(a))
            if (!o.isNull(key) && o.get(key).toString().equalsIgnoreCase(value)) return o;
        return null;
    }

    String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    static String digits(String s) {
        return s.replaceAll("\\D", "");
    }

    static JSONObject parse(String json) {
        try { return new JSONObject(json); } catch (JSONException e) { return null; }
    }

    private static Double toDouble(String s) {
        try { return Double.valueOf(s.trim()); } catch (RuntimeException e) { return null; }
    }

    private static SimpleDateFormat dateFormat(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TZ);
        f.setLenient(false);
        return f;
    }

    static String format(Date d, String pattern) {
        return dateFormat(pattern).format(d);
    }

    /** Today's date (yyyy-MM-dd) in the mall's time zone. */
    static String today() {
        return format(new Date(), "yyyy-MM-dd");
    }

    static String iso(long ms) {
        return format(new Date(ms), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    }

    static Date parseDate(String s, String pattern) {
        try { return dateFormat(pattern).parse(s); } catch (ParseException e) { return null; }
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
