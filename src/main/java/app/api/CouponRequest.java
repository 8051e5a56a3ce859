/*
 * Redeems a coupon code by POSTing it as the single "cupom" form field to
 * /api/v2/cupons_emitidos.json, and builds an IssuedCoupon from the JSON reply. Nested "cupom" and
 * "cupom.loja" objects become a Cupom and its Loja when present. A "url_resgate" value becomes a
 * QR-code URL on the app's base URL, which is why the Context is kept. Status 400 becomes an
 * ErroConexaoException carrying the server's error list, and other statuses go to SessionRequest.
 */
package app.api;

import android.content.Context;


import br.com.ralratro.mobitsplaza.app.teresinashopping.R;
import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import model.Cupom;
import model.IssuedCoupon;
import model.Loja;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

public final class CouponRequest extends SessionRequest {

    public Context context;
    public String coupon;

    public CouponRequest(Context context, ResponseListener listener, String sessionId, String coupon) {
        super(listener, sessionId);
        this.context = context;
        this.coupon = coupon;
    }

    @Override
    public final String getHttpMethod() {
        return "POST";
    }

    @Override
    public final String getPath() {
        return "/api/v2/cupons_emitidos.json";
    }

    @Override
    public final HttpEntity getBody() throws UnsupportedEncodingException {
        String charset = HTTP.UTF_8;

        List<NameValuePair> nvp = new ArrayList<>();
        nvp.add(new BasicNameValuePair("cupom", this.coupon));

        return new UrlEncodedFormEntity(nvp, charset);
    }

    @Override
    public final Object parseResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // The IssuedCoupon reads the top-level object itself, and the nested parts below are
            // attached only when their keys are present and non-null.
            IssuedCoupon cupom = new IssuedCoupon(json);
            if (!json.isNull("cupom")) {
                JSONObject jsonCupom = json.getJSONObject("cupom");
                Cupom dadosCupom = new Cupom(jsonCupom);
                if (!jsonCupom.isNull("loja")) {
                    JSONObject jsonLoja = jsonCupom.getJSONObject("loja");
                    dadosCupom.store = new Loja(jsonLoja);
                }
                cupom.coupon = dadosCupom;
            }
            if (!json.isNull("url_resgate")) {
                try {
                    // The redemption URL is URL-encoded as the dados parameter, so a value "a b&c"
                    // is sent as "dados=a+b%26c".
                    cupom.qrCodeUrl = context.getString(R.string.base_url) + "/qrcode?dados=" + URLEncoder.encode(json.getString("url_resgate"), HTTP.UTF_8);
                } catch (UnsupportedEncodingException e) {
                    // If encoding fails, the error is only logged and qrCodeUrl stays unset.
                    e.printStackTrace();
                }
            }
            return cupom;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public final boolean shouldCache() {
        return false;
    }

    @Override
    public final void handleError(int statusCode, String response) {
        try {
            switch (statusCode) {
                case 400:
                    String errorList = "";
                    // A body that is not a JSON object throws a JSONException here, and rethrow
                    // passes it on in place of the -400 exception.
                    JSONObject json = new JSONObject(response);
                    // A missing or null "errors" gives an empty message, while ["a","b"] gives
                    // "a\nb".
                    if (!json.isNull("errors")) {
                        JSONArray jsonErrors = json.getJSONArray("errors");
                        for (int i = 0; i < jsonErrors.length(); ++i) {
                            if (!errorList.isEmpty()) errorList = errorList + "\n";
                            errorList = errorList + jsonErrors.getString(i);
                        }
                    }
                    throw new ErroConexaoException(-400, errorList);
                default:
                    super.handleError(statusCode, response);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
