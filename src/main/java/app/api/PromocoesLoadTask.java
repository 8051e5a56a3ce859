package app.api;

import android.content.Context;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import java.util.ArrayList;

import model.Promocao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The mall's current promotions. */
public final class PromocoesLoadTask extends SessionRequest {

    public PromocoesLoadTask(Context context, ResponseListener listener, String cookie) {
        super(listener, cookie);
    }

    @Override
    public String getPath() {
        return "/api/v1/promocoes.json";
    }

    @Override
    public Object parseResponse(String response) throws JSONException {
        ArrayList<Promocao> promocoes = new ArrayList<>();
        JSONArray array = new JSONObject(response).getJSONArray("promocoes");
        for (int i = 0; i < array.length(); i++) {
            promocoes.add(new Promocao(array.getJSONObject(i)));
        }
        return promocoes;
    }

    /** The server's "errors" (joined by lines) or "error" text goes with minus the status. */
    @Override
    public void handleError(int statusCode, String body) throws JSONException, ErroConexaoException {
        throw erroDoServidor(statusCode, body);
    }
}
