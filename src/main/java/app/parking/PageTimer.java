/*
 * Counts down five seconds in one-second ticks and, when the count ends, sets pendingCancel on the
 * page activity; the ticks do nothing.
 */
package app.parking;

import android.os.CountDownTimer;

import br.com.ralratro.frameworkestacionamento.ExibirSiteNeposActivity;

/**
 * Restarted on every page start of the card registration page. Once a page has been open for
 * five seconds the user is taken to be filling it in, so leaving asks for confirmation first.
 */
public final class PageTimer extends CountDownTimer {

    public final ExibirSiteNeposActivity activity;

    public PageTimer(ExibirSiteNeposActivity activity) {
        super(5000, 1000);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // Only sets the flag; nothing here clears it again.
        activity.pendingCancel = true;
    }
}
