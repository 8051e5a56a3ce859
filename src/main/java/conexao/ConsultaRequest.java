package conexao;

import app.api.ResponseListener;
import app.api.SessionRequest;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import java.util.ArrayList;

import modelo.Servico;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A session request whose job is chosen by its mode: 1 joins the loyalty programme and answers
 * the client; 2 lists the mall's services.
 */
public class ConsultaRequest extends SessionRequest {

    public static final int PARTICIPAR_FIDELIDADE = 1;
    public static final int SERVICOS = 2;

    public final int modo;

    public ConsultaRequest(ResponseListener listener, String cookie, int modo) {
        super(listener, cookie);
        this.modo = modo;
    }

    @Override
    public String getHttpMethod() {
        return modo == PARTICIPAR_FIDELIDADE ? "POST" : "GET";
    }

    @Override
    public String getPath() {
        switch (modo) {
            case PARTICIPAR_FIDELIDADE:
                return "/fidelidade/aceitar.json";
            case SERVICOS:
                return "/api/v1/servicos.json";
            default:
                return "";
        }
    }

    @Override
    public boolean shouldCache() {
        return modo != PARTICIPAR_FIDELIDADE && super.shouldCache();
    }

    @Override
    public Object parseResponse(String response) throws JSONException, ErroConexaoException {
        switch (modo) {
            case PARTICIPAR_FIDELIDADE:
                return cliente(response);
            case SERVICOS:
                ArrayList<Servico> servicos = new ArrayList<>();
                JSONArray array = new JSONObject(response).getJSONArray("servicos");
                for (int i = 0; i < array.length(); i++) {
                    servicos.add(new Servico(array.getJSONObject(i)));
                }
                return servicos;
            default:
                return null;
        }
    }
}
