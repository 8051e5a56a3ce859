package br.com.ralratro.frameworkestacionamento;

/**
 * Delivers one Linkc payment result to the owning activity. run() dismisses dialogs, which Android
 * requires on the main thread.
 */
public final class LinkcPaymentResultRunnable implements Runnable {
    public final PagarTicketLinkcActivity.ResultCallback owner;
    public final String message;

    public LinkcPaymentResultRunnable(final PagarTicketLinkcActivity.ResultCallback resultCallback, final String str) {
        this.owner = resultCallback;
        this.message = str;
    }

    @Override
    public final void run() {
        // The loading dialog closes for every outcome, even an empty message that shows nothing
        // else.
        if (this.owner.activity.loadingDialog.isShowing()) {
            this.owner.activity.loadingDialog.dismiss();
        }

        String str = this.message;
        // A null message means success; an empty one is ignored
        if (str == null) {
            PagarTicketLinkcActivity.ResultCallback resultCallback = this.owner;
            resultCallback.activity.onPaymentCompleted();
        } else if (!str.isEmpty()) {
            PagarTicketLinkcActivity.ResultCallback resultCallback2 = this.owner;
            resultCallback2.activity.showMessage(resultCallback2.activity, this.message);
        }
    }
}
