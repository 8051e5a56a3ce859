package br.com.ralratro.frameworkestacionamento;

import android.app.Activity;

import br.com.ralratro.frameworkestacionamento.modelo.MBMeioPagamento;

/**
 * Set by the host app to learn the outcome of WPS payments and when a receipt was shown.
 */
public interface MBFrameworkEstacionamentoWPSListener {

    void sucessoAoExibirComprovante(Activity activity);

    /** valorMinimo is in cents. */
    void erroAoRealizarPagamento(String numeroTicket, String mensagem, String idCupom, String placa, int valorMinimo,
                                 MBMeioPagamento.MBTipoPagamento tipoPagamento);

    /** valor and valorMinimo are in cents; dates are formatted texts. */
    void sucessoAoRealizarPagamento(String dataSaida, String numeroTicket, String dataPagamento, int valor, int minutosPermanencia,
                                    String bandeira, String ultimosDigitos, String identificador, String codigoAutorizacao,
                                    String tempoCobrado, int idPromocao, String idCupom, String placa, int valorMinimo,
                                    MBMeioPagamento.MBTipoPagamento tipoPagamento);
}
