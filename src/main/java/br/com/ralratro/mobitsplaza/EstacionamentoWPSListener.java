package br.com.ralratro.mobitsplaza;

import android.app.Activity;

import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamentoWPSListener;
import br.com.ralratro.frameworkestacionamento.modelo.MBMeioPagamento;

import shopping.AppVersionChecker;

/**
 * The app's side of the parking framework's WPS outcomes: a shown receipt may ask for a rating of the
 * app (once per newer version), a failed payment keeps that request off for the rest of the day.
 */
public class EstacionamentoWPSListener implements MBFrameworkEstacionamentoWPSListener {

    @Override
    public void sucessoAoExibirComprovante(Activity activity) {
        AppVersionChecker.showRatingPrompt(activity);
    }

    @Override
    public void erroAoRealizarPagamento(String numeroTicket, String mensagem, String idCupom, String placa, int valorMinimo,
                                        MBMeioPagamento.MBTipoPagamento tipoPagamento) {
        AppVersionChecker.recordErrorTime(RalratroPlazaApplication.instance);
    }

    @Override
    public void sucessoAoRealizarPagamento(String dataSaida, String numeroTicket, String dataPagamento, int valor, int minutosPermanencia,
                                           String bandeira, String ultimosDigitos, String identificador, String codigoAutorizacao,
                                           String tempoCobrado, int idPromocao, String idCupom, String placa, int valorMinimo,
                                           MBMeioPagamento.MBTipoPagamento tipoPagamento) {
    }
}
