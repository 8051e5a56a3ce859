/*
 * Takes every part of the request from ExtratoTask for the given client and changes only the path,
 * so one Pix transaction is asked for instead of the whole statement.
 */
package conexao;

import android.content.Context;

import app.api.ResponseListener;

import carregamento.ExtratoTask;

/**
 * The payments the WPS gateway holds for one Pix transaction of the client, newest first: a list
 * of ReciboPix whose status tells whether the Pix was paid.
 */
public class PagamentoPixTask extends ExtratoTask {

    public final String identificador;

    public PagamentoPixTask(Context context, ResponseListener listener, String codigoCliente, String identificador) {
        super(context, listener, codigoCliente);
        this.identificador = identificador;
    }

    @Override
    public String getPath() {
        // Neither part is encoded: client 42 and identifier abc give /clientes/42/pix/abc.
        return "/clientes/" + codigoCliente + "/pix/" + identificador;
    }
}
