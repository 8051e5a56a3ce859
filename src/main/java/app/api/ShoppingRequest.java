/*
 * Serves three mall-level calls, chosen by the mode fixed at construction. Mode 0 accepts the
 * loyalty program with a POST and reads back a ClientInfo. Mode 1 GETs the floor maps as a list of
 * Floor objects with their points of interest and stores. Any other mode GETs the mall
 * configuration as a list of ShoppingConfig. Every overridden method switches on the same mode, so
 * an instance keeps one method, path, caching rule, parser and error handling, and parse failures
 * leave as the original exception through rethrow.
 */
package app.api;


import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import exempt.ExemptRequest;

import java.util.ArrayList;

import model.ClientInfo;
import model.Floor;
import model.PointOfInterest;
import model.ShoppingConfig;
import model.Loja;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public final class ShoppingRequest extends SessionRequest {

    // 0: accept loyalty program, 1: floor maps, otherwise: mall configuration
    public final int mode;

    public ShoppingRequest(ResponseListener listener, String sessionId, int mode) {
        super(listener, sessionId);
        this.mode = mode;
    }

    @Override
    public final String getHttpMethod() {
        // Only mode 0 posts, and modes 1, 2 and any other value use GET.
        switch (mode) {
            case 0:
                return "POST";
            default:
                return "GET";
        }
    }

    @Override
    public final String getPath() {
        switch (mode) {
            case 0:
                return "/fidelidade/aceitar.json";
            case 1:
                return "/pisos/google_maps.json";
            default:
                return "/api/v1/conf/shopping/";
        }
    }

    @Override
    public final boolean shouldCache() {
        // Mode 0 is never cached and mode 2 always is. Mode 1, and any mode other than 0 and 2, is
        // cached unless this object is an ExemptRequest. The Object cast lets the instanceof test
        // compile against this final class.
        switch (mode) {
            case 0:
                return false;
            case 2:
                return true;
            default:
                return !((Object) this instanceof ExemptRequest);
        }
    }

    @Override
    public final HttpEntity getBody() {
        // Every mode returns null here, mode 0's POST included.
        switch (mode) {
            default:
                return null;
        }
    }

    @Override
    public final Object parseResponse(String response) {
        try {
            ClientInfo result;
            switch (mode) {
                case 0:
                    // A missing or null "cliente" counts as failure code -1001.
                    if (!RequestUtils.isNullField(response, "cliente")) {
                        JSONObject json = new JSONObject(response).getJSONObject("cliente");
                        result = new ClientInfo(json);
                    } else {
                        throw new ErroConexaoException(-1001);
                    }
                    return result;
                case 1:
                    // Mode 1 expects a top-level JSON array with one object per floor. Each object
                    // is built into a Floor and then given its points of interest and stores.
                    JSONArray pisos = new JSONArray(response);
                    ArrayList<Floor> listpisos = new ArrayList<Floor>();
                    for (int i = 0; i < pisos.length(); ++i) {
                        JSONObject json = pisos.getJSONObject(i);
                        Floor piso = new Floor(json);
                        ArrayList pois = new ArrayList();
                        // Points of interest are optional, and without "pontos_de_interesse" the
                        // floor gets an empty list.
                        if (!json.isNull("pontos_de_interesse")) {
                            JSONArray jsonPois = json.getJSONArray("pontos_de_interesse");
                            for (int j = 0; j < jsonPois.length(); ++j) {
                                PointOfInterest poi = new PointOfInterest();
                                JSONObject jsonPoi = jsonPois.getJSONObject(j);
                                if (!jsonPoi.isNull("tipo")) {
                                    String tipo = jsonPoi.getString("tipo");
                                    if (tipo != null) {
                                        int[] types = PointOfInterest.types();
                                        // The type is found by comparing the lowercased name
                                        // against each known type's name, also lowercased, so case
                                        // is ignored and the first match wins. For example, "Foo"
                                        // matches only a type named "foo" in any case, and no
                                        // match sets type 0.
                                        poi.typeName = tipo.toLowerCase();
                                        boolean found = false;
                                        for (int it = 0; it < types.length; ++it) {
                                            if (poi.typeName.equals(PointOfInterest.nameOfType(types[it]).toLowerCase())) {
                                                poi.type = types[it];
                                                found = true;
                                                break;
                                            }
                                        }
                                        if (!found) {
                                            poi.type = 0;
                                        }
                                    } else {
                                        poi.type = 0;
                                    }
                                }
                                if (!jsonPoi.isNull("id")) {
                                    jsonPoi.getInt("id");
                                }
                                // Coordinates are optional per axis and are narrowed from double
                                // to float.
                                if (!jsonPoi.isNull("geolocalizacao")) {
                                    JSONObject geoloc = jsonPoi.getJSONObject("geolocalizacao");
                                    if (!geoloc.isNull("latitude")) {
                                        poi.latitude = (float) geoloc.getDouble("latitude");
                                    }
                                    if (!geoloc.isNull("longitude")) {
                                        poi.longitude = (float) geoloc.getDouble("longitude");
                                    }
                                }
                                pois.add(poi);
                            }
                        }

                        piso.pointsOfInterest = pois;

                        // Unlike points of interest, "lojas" is required, as are each store's
                        // nome, id, alimentacao and area. A missing one throws a JSONException,
                        // and the whole floor list is lost.
                        JSONArray ojsonLojas = json.getJSONArray("lojas");
                        ArrayList<Loja> lojas = new ArrayList<Loja>();
                        Loja store;
                        for (int it = 0; it < ojsonLojas.length(); ++it) {
                            JSONObject ojsonLoja = ojsonLojas.getJSONObject(it);
                            store = new Loja();
                            store.nome = ojsonLoja.getString("nome");
                            store.id = ojsonLoja.getInt("id");
                            store.isAlimentacao = ojsonLoja.getBoolean("alimentacao");
                            store.area = ojsonLoja.getString("area");
                            if (!ojsonLoja.isNull("geolocalizacao")) {
                                JSONObject localizacao = ojsonLoja.getJSONObject("geolocalizacao");
                                if (!localizacao.isNull("latitude")) {
                                    store.latitude = (float) localizacao.getDouble("latitude");
                                }
                                if (!localizacao.isNull("longitude")) {
                                    store.longitude = (float) localizacao.getDouble("longitude");
                                }
                            }
                            // A missing or null luc is stored as an empty string, never null.
                            if (!ojsonLoja.isNull("luc")) {
                                store.luc = ojsonLoja.getString("luc");
                            } else {
                                store.luc = "";
                            }

                            lojas.add(store);
                        }

                        piso.stores = lojas;
                        listpisos.add(piso);
                    }
                    return listpisos;

                default:
                    // Any mode other than 0 and 1 expects a JSON array of configuration objects,
                    // each handed to ShoppingConfig.
                    JSONArray configs = new JSONArray(response);
                    ArrayList<ShoppingConfig> listConfigs = new ArrayList<ShoppingConfig>();
                    for (int i = 0; i < configs.length(); ++i) {
                        JSONObject json = configs.getJSONObject(i);
                        ShoppingConfig conf = new ShoppingConfig(json);
                        listConfigs.add(conf);
                    }
                    return listConfigs;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public final void handleError(int statusCode, String response) {
        try {
            switch (mode) {
                case 2:
                    // Only mode 2 maps status 400, to -400 with the "errors" array joined by
                    // newlines, e.g. ["a","b"] gives "a\nb", and a missing errors key gives an
                    // empty message. Other modes, including modes above 2 that parse as
                    // configuration, hand every status to SessionRequest.
                    if (statusCode == 400) {
                        String errorList = "";
                        // A body that is not a JSON object throws a JSONException, and rethrow
                        // passes it on in place of the -400 exception.
                        JSONObject json = new JSONObject(response);
                        if (!json.isNull("errors")) {
                            JSONArray jsonErrors = json.getJSONArray("errors");
                            for (int i = 0; i < jsonErrors.length(); ++i) {
                                if (!errorList.isEmpty()) errorList = errorList + "\n";
                                errorList = errorList + jsonErrors.getString(i);
                            }
                        }
                        throw new ErroConexaoException(-400, errorList);
                    }
                    super.handleError(statusCode, response);
                    break;
                default:
                    super.handleError(statusCode, response);
                    break;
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
