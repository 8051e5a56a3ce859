/*
 * Builds a GET for one page of the coupon list, with optional campaign, category, store and search
 * filters, and turns the JSON reply into a map of model lists. The same fields that build the
 * query also decide in parseResponse which arrays the reply is expected to hold, so they must not
 * change between sending and parsing. An unfiltered first page yields coupons, featured coupons,
 * campaigns, stores and categories. A filtered first page yields coupons and categories, and any
 * later page yields coupons only. Caching is turned off so every call reaches the server.
 */
package app.api;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.models.Campaign;
import model.Categoria;
import model.Cupom;
import model.Loja;

public final class CouponListRequest extends SessionRequest {

    /**
     * Filter fields default to empty strings, meaning no filter; they must not be null because
     * getPath and parseResponse call isEmpty on them.
     */
    public String storeId = "";
    public String categoryId = "";
    public String campaignId = "";
    /**
     * page is kept as a string, and the value "1" is what selects the richer first-page parse.
     */
    public String page = "1";
    public String searchTerm = "";

    public CouponListRequest(ResponseListener listener, String sessionCookie) {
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
        // Each non-empty filter adds an &-prefixed pair after pagina, e.g. page "2" and categoryId
        // "5" give /api/v3/cupons.json?pagina=2&categoria=5. Only searchTerm is URI-encoded; the
        // id fields are appended as they are.
        String queryParams = "";
        if (!campaignId.isEmpty()) queryParams += "&campanha=" + campaignId;
        if (!categoryId.isEmpty()) queryParams += "&categoria=" + categoryId;
        if (!storeId.isEmpty()) queryParams += "&loja=" + storeId;
        if (!searchTerm.isEmpty()) queryParams += "&busca=" + Uri.encode(searchTerm);

        return "/api/v3/cupons.json?pagina=" + page + queryParams;
    }

    @Override
    public final boolean shouldCache() {
        return false;
    }

    @Override
    public final Object parseResponse(String responseText) throws JSONException {
        JSONObject response = new JSONObject(responseText);

        Map<String, Object> wrapper = new HashMap<String, Object>();
        JSONArray couponsArr = null, categoriesArr = null;

        // With no filter on page 1 all five arrays are read with getJSONArray, so a missing one
        // throws JSONException and nothing is returned.
        if (page.equals("1") && storeId.isEmpty() && campaignId.isEmpty() && categoryId.isEmpty() && searchTerm.isEmpty()) {
            couponsArr = response.getJSONArray("cupons");
            categoriesArr = response.getJSONArray("categorias");
            JSONArray cuponsDestaqueArr = response.getJSONArray("cupons_destaque");
            JSONArray campListArr = response.getJSONArray("campanhas");
            JSONArray lojasListArr = response.getJSONArray("lojas");
            List<Cupom> coupons = new ArrayList<Cupom>();
            List<Campaign> campaigns = new ArrayList<Campaign>();
            List<Cupom> cuponsDestaque = new ArrayList<Cupom>();
            List<Loja> lojas = new ArrayList<Loja>();
            List<Categoria> categories = new ArrayList<Categoria>();

            for (int i = 0; i < couponsArr.length(); i++) {
                // Each array element wraps its object in a key (cupom, campanha, loja, categoria);
                // the inner object is what the model constructors take.
                JSONObject cupom = couponsArr.getJSONObject(i).getJSONObject("cupom");
                Cupom c = new Cupom(cupom);
                JSONObject loja;
                // A coupon's store is optional: when loja is absent or JSON null, c.store is left
                // as Cupom set it.
                if (!cupom.isNull("loja")) {
                    loja = cupom.getJSONObject("loja");
                    c.store = new Loja(loja);
                }
                coupons.add(c);
            }

            for (int i = 0; i < cuponsDestaqueArr.length(); i++) {
                JSONObject cupom = cuponsDestaqueArr.getJSONObject(i).getJSONObject("cupom");
                Cupom c = new Cupom(cupom);
                JSONObject loja;
                if (!cupom.isNull("loja")) {
                    loja = cupom.getJSONObject("loja");
                    c.store = new Loja(loja);
                }
                cuponsDestaque.add(c);
            }

            for (int i = 0; i < campListArr.length(); i++) {
                JSONObject campanha = campListArr.getJSONObject(i).getJSONObject("campanha");
                campaigns.add(new Campaign(campanha));
            }

            for (int i = 0; i < lojasListArr.length(); i++) {
                JSONObject loja = lojasListArr.getJSONObject(i).getJSONObject("loja");
                lojas.add(new Loja(loja));
            }

            for (int i = 0; i < categoriesArr.length(); i++) {
                JSONObject cat = categoriesArr.getJSONObject(i).getJSONObject("categoria");
                categories.add(new Categoria(cat));
            }

            // Map keys are the ones callers read, and cuponsDestaque here differs from the JSON
            // key cupons_destaque.
            wrapper.put("categorias", categories);
            wrapper.put("cupons", coupons);
            wrapper.put("cuponsDestaque", cuponsDestaque);
            wrapper.put("campanhas", campaigns);
            wrapper.put("lojas", lojas);
        } else if (page.equals("1")) {
            couponsArr = response.getJSONArray("cupons");
            categoriesArr = response.getJSONArray("categorias");
            List<Cupom> coupons = new ArrayList<Cupom>();
            List<Categoria> categories = new ArrayList<Categoria>();

            for (int i = 0; i < couponsArr.length(); i++) {
                JSONObject cupom = couponsArr.getJSONObject(i).getJSONObject("cupom");
                Cupom c = new Cupom(cupom);
                JSONObject loja;
                if (!cupom.isNull("loja")) {
                    loja = cupom.getJSONObject("loja");
                    c.store = new Loja(loja);
                }
                coupons.add(c);
            }

            for (int i = 0; i < categoriesArr.length(); i++) {
                JSONObject cat = categoriesArr.getJSONObject(i).getJSONObject("categoria");
                categories.add(new Categoria(cat));
            }

            wrapper.put("categorias", categories);
            wrapper.put("cupons", coupons);
        } else {
            // Pages after the first only carry coupons, so the map holds a single cupons entry.
            couponsArr = response.getJSONArray("cupons");
            List<Cupom> coupons = new ArrayList<Cupom>();

            for (int i = 0; i < couponsArr.length(); i++) {
                JSONObject cupom = couponsArr.getJSONObject(i).getJSONObject("cupom");
                Cupom c = new Cupom(cupom);
                JSONObject loja;
                if (!cupom.isNull("loja")) {
                    loja = cupom.getJSONObject("loja");
                    c.store = new Loja(loja);
                }
                coupons.add(c);
            }

            wrapper.put("cupons", coupons);
        }

        return wrapper;
    }
}
