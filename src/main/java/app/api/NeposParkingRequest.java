/*
 * Queries parking for a card through the Nepos API with a JSON POST that includes the
 * establishment id from app resources. Callers fill the public fields before the body is built,
 * and getUrl joins the Nepos base URL from resources with a fixed path. parseResponse reads the
 * "nepos" object and turns a false "response" into an ErroConexaoException. Otherwise it returns a
 * ParkingInfo tagged with this request's capture type.
 */
package app.api;

import app.model.ParkingInfo;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;
import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * API Nepos, para consultar estacionamento.
 */
public final class NeposParkingRequest extends ApiRequest {

    public String token;
    public String userId;
    public String cardNumber;
    /**
     * Copied onto the ParkingInfo result, so the caller knows which capture type produced it.
     */
    public int captureType;

    /**
     * @param listener Método para exibir os dados retornados pelo servidor. Método de
     * callback que vai atualizar a tela.<br>
     * Ver {@link ResponseListener#conexaoRetornouComSucesso(ApiRequest)}.
     */
    public NeposParkingRequest(ResponseListener listener) {
        super(listener);
    }

    @Override
    public final Map<String, String> getHeaders() {
        return RequestUtils.singletonHashMap(
                "Content-Type", "application/json");
    }

    @Override
    public final String getHttpMethod() {
        return "POST";
    }

    @Override
    public final HttpEntity getBody() throws JSONException, UnsupportedEncodingException {

        // Shape sent:
        // {"nepos":{"user":{"token":…,"idUsuario":…},"numeroCartao":…,"tipoCaptura":…,"idEc":…}}.
        JSONObject body = new JSONObject();
        JSONObject nepos = new JSONObject();
        JSONObject user = new JSONObject();
        user.put("token", token);
        user.put("idUsuario", userId);

        nepos.put("user", user);
        nepos.put("numeroCartao", cardNumber);
        nepos.put("tipoCaptura", captureType);
        nepos.put("idEc",
                RalratroPlazaApplication.instance.getResources().getInteger(R.integer.id_estabelecimento_estacionamento_nepos));

        body.put("nepos", nepos);

        // Sent as raw JSON text encoded in UTF-8, matching the Content-Type header.
        return new StringEntity( body.toString(), "UTF-8" );
    }

    @Override
    public final String getPath() {
        return "/consulta/estacionamento";
    }

    @Override
    public final String getUrl() {
        return RalratroPlazaApplication.instance.getResources().getString(R.string.base_url_nepos) + getPath();
    }
    @Override
    public final Object parseResponse(String responseBody) throws JSONException, ParseException,
            ErroConexaoException {


        // A body without a usable "nepos" object fails with -1001 before any field is read.
        if (RequestUtils.isNullField(responseBody, "nepos"))
            throw new ErroConexaoException(-1001);

        JSONObject  parking = new JSONObject(responseBody).getJSONObject("nepos");

        // getBoolean throws JSONException when "response" is absent, so the server must always
        // send it.
        if(parking.getBoolean("response")==false) {
            // An invalid session takes precedence over any message.
            // {"response":false,"sessaoInvalida":true,"message":"x"} gives -401,
            // {"response":false,"message":"x"} gives -422 with "x", and an absent or empty message
            // gives a plain -422.
            if ((!parking.isNull("sessaoInvalida")) && parking.getBoolean("sessaoInvalida"))

                throw new ErroConexaoException(-401, "sessão expirada");
            else if ((!parking.isNull("message")) && !parking.getString("message").equalsIgnoreCase("")) {
                throw new ErroConexaoException(-422, parking.getString("message"));
            } else
                throw new ErroConexaoException(-422);
        }else{
            ParkingInfo parkingInfo = new ParkingInfo(parking);
            parkingInfo.captureType = this.captureType;
            return parkingInfo;
        }

    }

    @Override
    public final void handleError(int statusCode, String responseBody) throws JSONException, ErroConexaoException {
        // Only restates the default, so every status code is handled by ApiRequest.
        super.handleError(statusCode, responseBody);
    }

}
