/*
 * When the splash animation ends, starts the startup requests and stores them on the
 * SplashActivity. A LoggedInRequest runs only when a session is logged in, and a GuestRequest
 * always runs. Both carry the session cookie.
 */
package app.listeners;

import android.view.animation.Animation;

import api.GuestRequest;
import api.LoggedInRequest;
import br.com.ralratro.mobitsplaza.SplashActivity;
import shopping.AccountSession;

public final class SplashAnimationListener implements Animation.AnimationListener {
    public final SplashActivity activity;

    public SplashAnimationListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The login check reads the base context, while the requests are built with the activity
        // itself.
        if (AccountSession.isLoggedIn(activity.getBaseContext())) {
            activity.loggedInRequest = new LoggedInRequest(activity,
                    AccountSession.getCookie(activity));
            activity.loggedInRequest.executar();
        }

        // Runs whether or not the user is logged in, after the logged-in request has been started.
        activity.guestRequest = new GuestRequest(activity,
                AccountSession.getCookie(activity));
        activity.guestRequest.executar();

    }

    /**
     * Start and repeat need no action; all the work waits for the end of the animation.
     */
    @Override
    public final void onAnimationStart(Animation animation) {

    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }
}
