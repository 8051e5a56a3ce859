package br.com.ralratro.frameworkestacionamento;

import android.app.Activity;

import br.com.ralratro.frameworkestacionamento.modelo.MBMeioPagamento;

/**
 * Set by the host app to give the client's parking coupons and to learn the outcome of WPS payments
 * and when a receipt was shown; a host that needs no notice of these leaves them as they are.
 */
public interface MBFrameworkEstacionamentoWPSListener {

    /**
     * The client's coupons that grant a WPS discount, asked for when a coupon is to be applied; the
     * host answers through callback.cuponsListados, on any thread.
     */
    void listarCupons(PagarTicketWPSActivity.CouponCallback callback);

    default void sucessoAoExibirComprovante(Activity activity) {
    }

    /** valorMinimo is in cents. */
    default void erroAoRealizarPagamento(String numeroTicket, String mensagem, String idCupom, String placa, int valorMinimo,
                                         MBMeioPagamento.MBTipoPagamento tipoPagamento) {
    }

    /** valor and valorMinimo are in cents; dates are formatted texts. */
    default void sucessoAoRealizarPagamento(String dataSaida, String numeroTicket, String dataPagamento, int valor, int minutosPermanencia,
                                            String bandeira, String ultimosDigitos, String identificador, String codigoAutorizacao,
                                            String tempoCobrado, int idPromocao, String idCupom, String placa, int valorMinimo,
                                            MBMeioPagamento.MBTipoPagamento tipoPagamento) {
    }
}
