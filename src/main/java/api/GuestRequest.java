/*
 * Builds the splash's start-up call with the platform and the installed version in the query, with
 * caching off. It returns an AppStoreInfo built from the answer's "aplicativo" object.
 */
package api;

import app.api.ResponseListener;
import app.api.SessionRequest;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import model.AppStoreInfo;

import org.json.JSONException;
import org.json.JSONObject;

import shopping.AppVersionChecker;

/**
 * The mall's start-up data for any user, sent by the splash: the app's entry in the store and
 * whether the installed version must be updated (the server compares it with its minimum).
 */
public final class GuestRequest extends SessionRequest {

    public GuestRequest(ResponseListener listener, String cookie) {
        super(listener, cookie);
    }

    @Override
    public final String getPath() {
        // The version is read through the RalratroPlazaApplication.instance singleton, not through
        // a context passed to the request.
        return "/api/v1/inicio.json?plataforma=android&versao="
                + AppVersionChecker.getCurrentVersion(RalratroPlazaApplication.instance);
    }

    @Override
    public final boolean shouldCache() {
        return false;
    }

    @Override
    public final Object parseResponse(String response) throws JSONException, ErroConexaoException {
        JSONObject json = new JSONObject(response);
        // isNull is true both when the key is absent and when it holds JSON null. Either case is
        // reported as -1001, the same code as an unreadable answer.
        if (json.isNull("aplicativo")) {
            throw new ErroConexaoException(-1001);
        }
        return new AppStoreInfo(json.getJSONObject("aplicativo"));
    }
}
