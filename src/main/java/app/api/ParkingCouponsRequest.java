package app.api;

import model.Cupom;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The mall's coupons that grant a parking discount to the signed-in client, as a plain list in {@link #items}. */
public class ParkingCouponsRequest extends SessionRequest {

    public List<Cupom> items = new ArrayList<Cupom>();

    public ParkingCouponsRequest(ResponseListener listener, String cookie) {
        super(listener, cookie);
    }

    @Override
    public String getPath() {
        return "/api/v1/estacionamento/cupons.json";
    }

    @Override
    public boolean shouldCache() {
        return false;
    }

    @Override
    public Object parseResponse(String responseText) throws JSONException {
        JSONArray cupons = new JSONObject(responseText).getJSONArray("cupons");
        List<Cupom> lista = new ArrayList<Cupom>();
        for (int i = 0; i < cupons.length(); i++) {
            lista.add(new Cupom(cupons.getJSONObject(i).getJSONObject("cupom")));
        }
        items = lista;
        return lista;
    }
}
