/*
 * Sends the customer's profile as a UTF-8 form-encoded PUT to /conta/clientes.json and turns the
 * JSON reply into a ClientInfo read from its "cliente" object. The caller fills the public fields
 * before the body is built, because getBody reads them at that moment. On failure, handleError
 * turns status 422 into a message that lists each invalid field under a readable label. It turns
 * 401 into code -401 and passes other statuses to SessionRequest. Caught exceptions, checked ones
 * included, leave through rethrow unwrapped.
 */
package app.api;

import android.content.Context;


import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import text.LabelFormatter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import model.ClientInfo;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ClienteUpdateRequest extends SessionRequest {

    public String name;
    public String cpf;
    public String rg;
    public String street;
    public String addressType;
    public String number;
    public String complement;
    public String neighborhood;
    public String zipCode;
    public String city;
    public String state;
    public String sex;
    public String email;
    public String birthDate;
    public String areaCode;
    public String phone;
    /**
     * Used only by handleError, to look up localized field labels among the app's string
     * resources.
     */
    public Context context;

    public ClienteUpdateRequest(Context context, ResponseListener listener, String sessionId) {
        super(listener, sessionId);
        this.context = context;
    }

    @Override
    public final String getHttpMethod() {
        return "PUT";
    }

    @Override
    public final String getPath() {
        return "/conta/clientes.json";
    }

    @Override
    public final HttpEntity getBody() throws UnsupportedEncodingException {
        String charset = HTTP.UTF_8;

        // Sixteen pairs are encoded in this order under the server's Portuguese field names, and
        // each value is read from its public field at call time.
        List<NameValuePair> nvp = new ArrayList<NameValuePair>();
        nvp.add(new BasicNameValuePair("nome", name));
        nvp.add(new BasicNameValuePair("cpf", cpf));
        nvp.add(new BasicNameValuePair("rg", rg));
        nvp.add(new BasicNameValuePair("email", email));
        nvp.add(new BasicNameValuePair("sexo", sex));
        nvp.add(new BasicNameValuePair("tipo_logradouro", addressType));
        nvp.add(new BasicNameValuePair("logradouro", street));
        nvp.add(new BasicNameValuePair("numero", number));
        nvp.add(new BasicNameValuePair("complemento", complement));
        nvp.add(new BasicNameValuePair("bairro", neighborhood));
        nvp.add(new BasicNameValuePair("cidade", city));
        nvp.add(new BasicNameValuePair("estado", state));
        nvp.add(new BasicNameValuePair("cep", zipCode));
        nvp.add(new BasicNameValuePair("ddd", areaCode));
        nvp.add(new BasicNameValuePair("telefone", phone));
        nvp.add(new BasicNameValuePair("data_nascimento", birthDate));

        return new UrlEncodedFormEntity(nvp, charset);
    }

    @Override
    public final Object parseResponse(String response) {
        try {
            ClientInfo result;
            // isNullField is true both when "cliente" is missing and when it is JSON null, and
            // either case counts as failure code -1001.
            if(!RequestUtils.isNullField(response, "cliente")) {
                JSONObject json = new JSONObject(response).getJSONObject("cliente");
                result = new ClientInfo(json);
            } else {
                throw new ErroConexaoException(-1001, "");
            }
            return result;
        } catch (Throwable t) {
            // rethrow never returns normally. The throw only tells the compiler this branch ends,
            // while the original exception, such as a JSONException from a malformed reply,
            // propagates unchanged.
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
            switch(statusCode) {
                case 422:
                    // The expected body maps field names to arrays of messages, e.g.
                    // {"cpf":["x","y"]} gives the two lines "label: x" and "label: y" joined by a
                    // newline.
                    String errors = "";
                    try {
                        JSONObject json = new JSONObject(response);
                        Iterator<String> it = json.keys();
                        while(it.hasNext()) {
                            String key = it.next();
                            // Keys whose value is JSON null are skipped, and a value that is not
                            // an array throws a JSONException that is caught below.
                            if(!json.isNull(key)) {
                                JSONArray array = json.getJSONArray(key);
                                for(int i = 0; i < array.length(); ++i) {
                                    // A newline goes before every message except the first one
                                    // written.
                                    if(!errors.equalsIgnoreCase("")) errors += "\n";
                                    // Prefer a localized label for the field, else derive one from the key
                                    int resId = context.getResources().getIdentifier("validacao_" + key, "string", context.getPackageName());
                                    // getIdentifier returns 0 when no string named validacao_<key>
                                    // exists. In that case the key "data_nascimento" becomes
                                    // LabelFormatter.format("data nascimento").
                                    String keyName = resId > 0 ? context.getString(resId) : LabelFormatter.format(key.replace("_", " "));
                                    errors += keyName + ": " + array.getString(i);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed body is only logged, and the messages gathered so far,
                        // possibly none, still go into the -422 exception below.
                        e.printStackTrace();
                    }
                    throw new ErroConexaoException(-422, errors);
                case 401:
                    throw new ErroConexaoException(-401);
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
