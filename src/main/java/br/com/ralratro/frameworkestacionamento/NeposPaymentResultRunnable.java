package br.com.ralratro.frameworkestacionamento;

import android.app.Dialog;

/**
 * Delivers one Nepos payment result to the owning activity.
 */
public final class NeposPaymentResultRunnable implements Runnable {
    public final PagarTicketNeposActivity.ResultCallback owner;
    public final String message;

    public NeposPaymentResultRunnable(final PagarTicketNeposActivity.ResultCallback resultCallback, final String str) {
        this.owner = resultCallback;
        this.message = str;
    }

    @Override
    public final void run() {
        String str = this.message;
        // A null message means success; an empty one is ignored
        if (str == null) {
            PagarTicketNeposActivity.ResultCallback resultCallback = this.owner;
            resultCallback.activity.onPaymentCompleted();
        } else if (!str.isEmpty()) {
            // Unlike the other result runnables, this dialog closes only before an error is shown.
            // Success and an empty message leave it open, and the field may be null.
            Dialog dialog = this.owner.activity.dialog;
            if (dialog != null && dialog.isShowing()) {
                this.owner.activity.dialog.dismiss();
            }
            PagarTicketNeposActivity.ResultCallback resultCallback2 = this.owner;
            resultCallback2.activity.showMessage(resultCallback2.activity, this.message);
        }
    }
}
