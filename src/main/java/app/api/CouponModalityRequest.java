package app.api;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.models.ClientModality;
import app.models.Coupon;
import app.models.CouponModality;

public final class CouponModalityRequest extends SessionRequest {

    public CouponModalityRequest(ResponseListener listener, String userAgent) {
        super(listener, userAgent);
    }

    @Override
    public final String getHttpMethod() {
        return HttpGet.METHOD_NAME;
    }

    @Override
    public final HttpEntity getBody() {
        return null;
    }

    @Override
    public final String getPath() {
        return "/api/v2/fidelidade/cupons_modalidades.json";
    }

    @Override
    public final Object parseResponse(String response) throws JSONException {
        HashMap<String, Object> resultWrapper = new HashMap<String, Object>();
        JSONObject jsonResponse = new JSONObject(response);

        if (!jsonResponse.isNull("cupons_modalidades")) {
            JSONArray cuponsModalidades = jsonResponse.getJSONArray("cupons_modalidades");
            ArrayList<CouponModality> couponModalities = new ArrayList<CouponModality>();

            for (int i=0; i < cuponsModalidades.length(); i++) {
                JSONObject couponModality = cuponsModalidades.getJSONObject(i);
                String modalityCode = couponModality.getString("codigo_modalidade");
                String modalityName = couponModality.getString("nome_ralratro");
                String modalityIconUrl = (!couponModality.isNull("subtitulo")) ? couponModality.getString("subtitulo") : null;
                JSONArray couponsArr = couponModality.getJSONArray("cupons");
                ArrayList<Coupon> coupons = new ArrayList<Coupon>();
                for (int j=0; j<couponsArr.length(); j++) {
                    JSONObject jsonCoupon = couponsArr.getJSONObject(j);
                    Coupon coupon = new Coupon(jsonCoupon.getJSONObject("cupom"));
                    coupons.add(coupon);
                }
                couponModalities.add(new CouponModality(modalityCode, modalityName, modalityIconUrl, coupons));
            }

            resultWrapper.put("cupons_modalidade", couponModalities);
        }

        if (!jsonResponse.isNull("modalidade_cliente")) {
            JSONObject clientModality = jsonResponse.getJSONObject("modalidade_cliente");
            String clientModalityCode = clientModality.getString("codigo_modalidade");
            String clientModalityMsg = (!clientModality.isNull("aviso")) ? clientModality.getString("aviso") : null;
            resultWrapper.put("modalidade_cliente", new ClientModality(clientModalityCode, clientModalityMsg));
        }

        return resultWrapper;
    }
}
