/*
 * Declares the host app's side of WPS parking payments. The host supplies coupons asynchronously
 * through the callback, can stop a Pix payment that uses a coupon by holding that coupon first,
 * and hears of receipts and payment outcomes. Only listarCupons must be implemented. The other
 * methods default to doing nothing, and reservarCupom defaults to null, which lets every payment
 * go ahead.
 */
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

    /**
     * Before a Pix payment with a coupon of the host app: the host holds the coupon for this ticket.
     * Asked on a worker thread; answers null when held, else the message to show ("" when the host
     * showed one itself), and the payment is not made.
     */
    default String reservarCupom(Activity activity, String numeroTicket, String idCupom) {
        // Null means the coupon is held, so by default PagarTicketWPSActivity sends the Pix order
        // right after asking.
        return null;
    }

    /**
     * Does nothing unless the host overrides it.
     */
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
