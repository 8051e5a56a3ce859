/*
 * Runs the home search for a URL-encoded term, with caching off. Each result becomes a SearchItem
 * whose destino is the model object the item opens, and the result's type string picks the model
 * class. A result of an unknown type is still listed, with a null destino.
 */
package api;

import app.api.ResponseListener;
import app.api.SessionRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import model.Cupom;
import model.Espetaculo;
import model.Evento;
import model.Filme;
import model.Loja;
import model.Oferta;
import model.Promocao;
import model.SearchItem;
import model.SearchResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The home's smart search: everything of the mall whose name or text holds the term. */
public final class SearchRequest extends SessionRequest {

    public final String termo;

    public SearchRequest(ResponseListener listener, String termo, String cookie) {
        super(listener, cookie);
        this.termo = termo;
    }

    @Override
    public String getPath() {
        try {
            return "/api/v1/busca.json?termo=" + URLEncoder.encode(termo, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean shouldCache() {
        return false;
    }

    /** {"resultados":[{"tipo","id","titulo","subtitulo","objeto"}]}: each becomes an item that opens its object. */
    @Override
    public Object parseResponse(String response) throws JSONException {
        ArrayList<SearchResult> resultados = new ArrayList<>();
        JSONArray array = new JSONObject(response).getJSONArray("resultados");
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            // optJSONObject gives null when "objeto" is absent or is not an object. The value
            // reaches a model constructor only for a known tipo.
            JSONObject objeto = json.optJSONObject("objeto");
            SearchItem item = new SearchItem();
            item.tipo = json.getString("tipo");
            // id and subtitulo are optional and become empty strings when missing. tipo and titulo
            // are required, and a missing one makes getString throw, which fails the whole search
            // as -1001.
            item.id = json.optString("id");
            item.titulo = json.getString("titulo");
            item.subtitulo = json.optString("subtitulo", "");
            switch (item.tipo) {
                case "loja": item.destino = new Loja(objeto); break;
                case "filme": item.destino = new Filme(objeto); break;
                case "promocao": item.destino = new Promocao(objeto); break;
                // An offer also needs its store, built from the object's nested "loja".
                // getJSONObject throws when that key is absent, which fails the whole search.
                case "oferta": item.destino = new Oferta(objeto, new Loja(objeto.getJSONObject("loja"))); break;
                case "evento": item.destino = new Evento(objeto); break;
                case "espetaculo": item.destino = new Espetaculo(objeto); break;
                case "cupom": item.destino = new Cupom(objeto); break;
                // An unknown tipo is not skipped: the item is added with its title and subtitle
                // but no destino.
                default: item.destino = null; break;
            }
            resultados.add(item);
        }
        return resultados;
    }
}
