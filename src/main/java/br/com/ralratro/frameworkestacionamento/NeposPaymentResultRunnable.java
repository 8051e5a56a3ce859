/*
 * Reports the outcome of a Nepos ticket payment to the activity held by its callback. It runs the
 * completion step on success or shows the message otherwise.
 */
package br.com.ralratro.frameworkestacionamento;

import android.app.Dialog;

public final class NeposPaymentResultRunnable implements Runnable {
    public final PagarTicketNeposActivity.ResultCallback owner;
    public final String message;

    public NeposPaymentResultRunnable(final PagarTicketNeposActivity.ResultCallback resultCallback, final String message) {
        this.owner = resultCallback;
        this.message = message;
    }

    @Override
    public final void run() {
        // A null message means success; an empty one is ignored
        if (message == null) {
            owner.activity.onPaymentCompleted();
        } else if (!message.isEmpty()) {
            // This dialog may be null, so it is checked before isShowing. It is closed only before
            // a message is shown, not on success or for an empty message.
            Dialog dialog = this.owner.activity.dialog;
            if (dialog != null && dialog.isShowing()) {
                this.owner.activity.dialog.dismiss();
            }
            owner.activity.showMessage(owner.activity, message);
        }
    }
}
