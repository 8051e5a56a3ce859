package br.com.ralratro.frameworkestacionamento;

import br.com.ralratro.frameworkestacionamento.modelo.MBMeioPagamento;

/**
 * Delivers one WPS payment result. The owner's payment type decides which completion handler runs.
 */
public final class WpsPaymentResultRunnable implements Runnable {
    public final PagarTicketWPSActivity.PaymentCallback owner;
    public final String message;

    public WpsPaymentResultRunnable(final PagarTicketWPSActivity.PaymentCallback paymentCallback, final String str) {
        this.owner = paymentCallback;
        this.message = str;
    }

    @Override
    public final void run() {
        // The loading dialog closes for every outcome, including an empty message.
        if (this.owner.activity.loadingDialog.isShowing()) {
            this.owner.activity.loadingDialog.dismiss();
        }

        String str = this.message;
        // A null message means success; an empty one is ignored
        if (str == null) {
            PagarTicketWPSActivity.PaymentCallback paymentCallback = this.owner;
            // On success with a payment type other than card or Pix, nothing happens beyond
            // closing the dialog.
            if (paymentCallback.paymentType == MBMeioPagamento.MBTipoPagamento.MBTipoPagamentoCartao) {
                paymentCallback.activity.onCardPaymentCompleted();
            } else if (paymentCallback.paymentType == MBMeioPagamento.MBTipoPagamento.MBTipoPagamentoPix) {
                paymentCallback.activity.onPixPaymentCompleted();
            }
        } else if (!str.isEmpty()) {
            PagarTicketWPSActivity.PaymentCallback paymentCallback2 = this.owner;
            paymentCallback2.activity.showMessage(paymentCallback2.activity, this.message);
        }
    }
}
