/*
 * Fetches the films of one tipo and maps each element of the "filmes" array to a Filme. Failures
 * carry the server's error text through erroDoServidor.
 */
package api;

import app.api.ResponseListener;
import app.api.SessionRequest;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import java.util.ArrayList;

import model.Filme;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The cinema's films of one kind: 1 showing now, 2 coming soon. */
public final class FilmesRequest extends SessionRequest {

    public final int tipo;

    public FilmesRequest(ResponseListener listener, String cookie, int tipo) {
        super(listener, cookie);
        this.tipo = tipo;
    }

    @Override
    public String getPath() {
        // tipo is not checked here; 2 gives filmes.json?tipo=2.
        return "/api/v1/filmes.json?tipo=" + tipo;
    }

    @Override
    public Object parseResponse(String response) throws JSONException {
        ArrayList<Filme> filmes = new ArrayList<>();
        // getJSONArray throws JSONException when "filmes" is missing, and ApiRequest turns that
        // into -1001. An empty array gives an empty list.
        JSONArray array = new JSONObject(response).getJSONArray("filmes");
        for (int i = 0; i < array.length(); i++) {
            filmes.add(new Filme(array.getJSONObject(i)));
        }
        return filmes;
    }

    /** The server's "errors" (joined by lines) or "error" text goes with minus the status. */
    @Override
    public void handleError(int statusCode, String body) throws JSONException, ErroConexaoException {
        throw erroDoServidor(statusCode, body);
    }
}
