package carregamento;

import android.content.Context;

import app.api.ResponseListener;

import br.com.ralratro.frameworkestacionamento.modelo.PromocaoEstacionamentoWPS;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The discounts the WPS gateway offers for a ticket ({"promocoes":[...]}): a list of
 * PromocaoEstacionamentoWPS.
 */
public class PromocoesTask extends WpsRequest {

    public final String codigoTicket;

    public PromocoesTask(Context context, ResponseListener listener, String codigoTicket) {
        super(context, listener);
        this.codigoTicket = codigoTicket;
    }

    @Override
    public String getPath() {
        return "/tickets/" + codigoTicket + "/promocoes";
    }

    @Override
    public Object parseResponse(String body) throws JSONException {
        JSONArray lista = new JSONObject(body).getJSONArray("promocoes");
        ArrayList<PromocaoEstacionamentoWPS> promocoes = new ArrayList<>();
        for (int i = 0; i < lista.length(); i++) {
            promocoes.add(new PromocaoEstacionamentoWPS(lista.getJSONObject(i)));
        }
        return promocoes;
    }
}
