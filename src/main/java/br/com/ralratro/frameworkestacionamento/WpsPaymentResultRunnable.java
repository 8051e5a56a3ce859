/*
 * Reports the outcome of a WPS payment to the activity held by its callback. It closes the loading
 * dialog, then on success picks the completion step by the callback's payment type, or shows a
 * non-empty error message.
 */
package br.com.ralratro.frameworkestacionamento;

import br.com.ralratro.frameworkestacionamento.modelo.MBMeioPagamento;

public final class WpsPaymentResultRunnable implements Runnable {
    public final PagarTicketWPSActivity.PaymentCallback owner;
    public final String message;

    public WpsPaymentResultRunnable(final PagarTicketWPSActivity.PaymentCallback paymentCallback, final String message) {
        this.owner = paymentCallback;
        this.message = message;
    }

    @Override
    public final void run() {
        if (this.owner.activity.loadingDialog.isShowing()) {
            this.owner.activity.loadingDialog.dismiss();
        }

        // A null message means success; an empty one is ignored
        if (message == null) {
            // Only the card and Pix types lead to a completion step. On success any other type
            // does nothing beyond closing the dialog.
            if (owner.paymentType == MBMeioPagamento.MBTipoPagamento.MBTipoPagamentoCartao) {
                owner.activity.onCardPaymentCompleted();
            } else if (owner.paymentType == MBMeioPagamento.MBTipoPagamento.MBTipoPagamentoPix) {
                owner.activity.onPixPaymentCompleted();
            }
        } else if (!message.isEmpty()) {
            owner.activity.showMessage(owner.activity, message);
        }
    }
}
