package carregamento;

import android.content.Context;

import app.api.ResponseListener;

import modelo.ReciboPix;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The client's WPS parking payments, newest first: a list of ReciboPix.
 */
public class ExtratoTask extends WpsRequest {

    public final String codigoCliente;

    public ExtratoTask(Context context, ResponseListener listener, String codigoCliente) {
        super(context, listener);
        this.codigoCliente = codigoCliente;
    }

    @Override
    public String getPath() {
        return "/clientes/" + codigoCliente + "/pagamentos";
    }

    @Override
    public Object parseResponse(String body) throws JSONException {
        JSONArray pagamentos = new JSONArray(body);
        ArrayList<ReciboPix> recibos = new ArrayList<>();
        for (int i = 0; i < pagamentos.length(); i++) {
            recibos.add(new ReciboPix(pagamentos.getJSONObject(i)));
        }
        return recibos;
    }
}
