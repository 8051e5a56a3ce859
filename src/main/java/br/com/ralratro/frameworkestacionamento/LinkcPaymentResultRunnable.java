/*
 * Reports the outcome of a Linkc ticket payment to the activity held by its callback. It closes
 * the loading dialog if it is open, then runs the activity's completion step or shows the message.
 */
package br.com.ralratro.frameworkestacionamento;

public final class LinkcPaymentResultRunnable implements Runnable {
    public final PagarTicketLinkcActivity.ResultCallback owner;
    public final String message;

    public LinkcPaymentResultRunnable(final PagarTicketLinkcActivity.ResultCallback resultCallback, final String message) {
        this.owner = resultCallback;
        this.message = message;
    }

    @Override
    public final void run() {
        // The dialog is closed on every outcome, including an empty message that otherwise does
        // nothing.
        if (this.owner.activity.loadingDialog.isShowing()) {
            this.owner.activity.loadingDialog.dismiss();
        }

        // A null message means success; an empty one is ignored
        if (message == null) {
            owner.activity.onPaymentCompleted();
        } else if (!message.isEmpty()) {
            owner.activity.showMessage(owner.activity, message);
        }
    }
}
