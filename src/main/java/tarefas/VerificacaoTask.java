/*
 * Fetches a transaction by integration id through PagamentoTask and adds a status check on top of
 * its parsing, turning unwanted statuses into an ErroConexaoException that travels the request's
 * failure path.
 */
package tarefas;

import android.content.Context;

import app.api.ResponseListener;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import modelos.ReciboNepos;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the Nepos gateway for the status of a payment transaction by its integration id. Nepos
 * statuses: 1 created, 2 processing, 6 paid; 4 expired, 7 denied, 9 cancelled, 11 and 12
 * communication failures. Created, processing and paid come back as the result; any other status
 * is an error whose code is that status.
 */
public class VerificacaoTask extends PagamentoTask {

    private final String identificacaoIntegracao;

    public VerificacaoTask(Context context, ResponseListener listener, String identificacaoIntegracao) {
        super(context, listener);
        this.identificacaoIntegracao = identificacaoIntegracao;
    }

    @Override
    public String getPath() {
        return "/transacoes/" + identificacaoIntegracao;
    }

    @Override
    public Object parseResponse(String body) throws JSONException, ErroConexaoException {
        JSONObject json = new JSONObject(body);
        ReciboNepos recibo = new ReciboNepos();
        recibo.load(json);
        // Only statuses above 2 other than 6 throw. Status 7 raises an error with code 7 and the
        // gateway's mensagem, which is null when absent. Statuses 1, 2 and 6, and also 0 or below,
        // come back as the result.
        if (recibo.status != 6 && recibo.status > 2) {
            throw new ErroConexaoException(recibo.status, json.optString("mensagem", null));
        }
        return recibo;
    }
}
