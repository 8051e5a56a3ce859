/*
 * Fetches the loyalty coupon groups and the client's own modality with a session GET, returning a
 * map whose entries appear only for the sections the server sent. Each group becomes a Modalidade
 * with its code, name, optional subtitulo and its coupons. The client's modality becomes a
 * ModalidadeCliente with its code and optional notice.
 */
package app.api;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import modelo.ModalidadeCliente;
import model.Cupom;
import modelo.Modalidade;

public final class CouponModalityRequest extends SessionRequest {

    public CouponModalityRequest(ResponseListener listener, String sessionCookie) {
        super(listener, sessionCookie);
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
        // When both sections are absent or JSON null, an empty map is returned rather than an
        // error.
        HashMap<String, Object> resultWrapper = new HashMap<String, Object>();
        JSONObject jsonResponse = new JSONObject(response);

        if (!jsonResponse.isNull("cupons_modalidades")) {
            JSONArray cuponsModalidades = jsonResponse.getJSONArray("cupons_modalidades");
            ArrayList<Modalidade> couponModalities = new ArrayList<Modalidade>();

            for (int i=0; i < cuponsModalidades.length(); i++) {
                JSONObject couponModality = cuponsModalidades.getJSONObject(i);
                String modalityCode = couponModality.getString("codigo_modalidade");
                String modalityName = couponModality.getString("nome_ralratro");
                // subtitulo is optional and reaches Modalidade as its third argument, null when
                // absent.
                String modalityIconUrl = (!couponModality.isNull("subtitulo")) ? couponModality.getString("subtitulo") : null;
                JSONArray couponsArr = couponModality.getJSONArray("cupons");
                ArrayList<Cupom> coupons = new ArrayList<Cupom>();
                for (int j=0; j<couponsArr.length(); j++) {
                    JSONObject jsonCoupon = couponsArr.getJSONObject(j);
                    Cupom coupon = new Cupom(jsonCoupon.getJSONObject("cupom"));
                    coupons.add(coupon);
                }
                couponModalities.add(new Modalidade(modalityCode, modalityName, modalityIconUrl, coupons));
            }

            // The map key is cupons_modalidade, singular, though the JSON key is
            // cupons_modalidades; callers must read the singular form.
            resultWrapper.put("cupons_modalidade", couponModalities);
        }

        if (!jsonResponse.isNull("modalidade_cliente")) {
            JSONObject clientModality = jsonResponse.getJSONObject("modalidade_cliente");
            String clientModalityCode = clientModality.getString("codigo_modalidade");
            // aviso is optional and becomes null in the ModalidadeCliente when absent, while
            // codigo_modalidade is required.
            String clientModalityMsg = (!clientModality.isNull("aviso")) ? clientModality.getString("aviso") : null;
            resultWrapper.put("modalidade_cliente", new ModalidadeCliente(clientModalityCode, clientModalityMsg));
        }

        return resultWrapper;
    }
}
