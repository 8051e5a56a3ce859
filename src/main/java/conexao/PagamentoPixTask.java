package conexao;

import android.content.Context;

import app.api.ResponseListener;

import carregamento.WpsRequest;

import modelo.ReciboPix;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The payments the WPS gateway holds for one Pix transaction of the client, newest first: a list
 * of ReciboPix whose status tells whether the Pix was paid.
 */
public class PagamentoPixTask extends WpsRequest {

    public final String codigoCliente;
    public final String identificador;

    public PagamentoPixTask(Context context, ResponseListener listener, String codigoCliente, String identificador) {
        super(context, listener);
        this.codigoCliente = codigoCliente;
        this.identificador = identificador;
    }

    @Override
    public String getPath() {
        return "/clientes/" + codigoCliente + "/pix/" + identificador;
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
