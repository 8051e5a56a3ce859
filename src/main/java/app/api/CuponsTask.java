/*
 * Fetches the logged-in client's issued coupons, with caching off, and keeps the answer's
 * two-level shape. Each element of "secoes" becomes a Secao holding its "titulo" and the Cupom
 * list built from its own "cupons" array.
 */
package app.api;

import android.content.Context;

import java.util.ArrayList;

import model.Cupom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shopping.Secao;

/** Lists the coupons issued to the logged-in client, in titled sections. */
public final class CuponsTask extends SessionRequest {

    public CuponsTask(Context context, ResponseListener listener, String cookie) {
        super(listener, cookie);
    }

    @Override
    public String getPath() {
        return "/api/v2/cupons_emitidos.json";
    }

    @Override
    public boolean shouldCache() {
        return false;
    }

    @Override
    public Object parseResponse(String response) throws JSONException {
        JSONArray array = new JSONObject(response).getJSONArray("secoes");
        ArrayList<Secao> secoes = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject secao = array.getJSONObject(i);
            // Every section needs both "cupons" and "titulo"; one missing key throws JSONException
            // and fails the whole list as -1001. An empty array gives a section with no coupons.
            JSONArray itens = secao.getJSONArray("cupons");
            ArrayList<Cupom> cupons = new ArrayList<>();
            for (int j = 0; j < itens.length(); j++) {
                cupons.add(new Cupom(itens.getJSONObject(j)));
            }
            secoes.add(new Secao(secao.getString("titulo"), cupons));
        }
        return secoes;
    }
}
