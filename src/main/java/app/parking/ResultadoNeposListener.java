/*
 * Both callbacks first close the statement's progress dialog if it is still up. They then either
 * hand the transaction to the receipt screen or show an error dialog on the same activity.
 */
package app.parking;

import android.content.Intent;

import app.api.ApiRequest;
import app.api.ResponseListener;

import br.com.ralratro.frameworkestacionamento.ExtratoNeposActivity;
import br.com.ralratro.frameworkestacionamento.ReciboNeposActivity;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import modelos.ReciboNepos;

/**
 * Receives the transaction of a receipt tapped in the Nepos statement: opens it in the receipt
 * screen, or tells why it could not be read.
 */
public final class ResultadoNeposListener implements ResponseListener {

    public final ExtratoNeposActivity activity;

    public ResultadoNeposListener(ExtratoNeposActivity activity) {
        this.activity = activity;
    }

    @Override
    public void conexaoRetornouComSucesso(ApiRequest request) {
        // The null and isShowing checks cover a dialog never created or already cancelled.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        Intent intent = new Intent(activity, ReciboNeposActivity.class);
        // getResult must be a ReciboNepos here, or the cast throws ClassCastException.
        intent.putExtra("recibo_nepos", (ReciboNepos) request.getResult());
        activity.startActivity(intent);
    }

    @Override
    public void conexaoRetornouComErro(ApiRequest request) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        String mensagem = request.error.getMensagem();
        // A request error without a message falls back to the generic query error text.
        if (mensagem.isEmpty()) {
            mensagem = activity.getString(R.string.mb_erro_conexao_consultar_ticket);
        }
        activity.showMessage(activity, mensagem);
    }
}
