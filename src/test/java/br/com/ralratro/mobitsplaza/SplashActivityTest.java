/*
 * Tests the splash's start-up. It loads data, then either finishes and starts the home or shows an
 * error dialog when its requests fail. home() waits for either outcome and returns the intent
 * started, if any. signIn() runs a LoginRequest through StandIn and stores the returned cookie
 * where the app reads it, so later tests start the splash as a signed-in client.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import app.api.LoginRequest;
import model.ClientInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule public final StandIn standIn = new StandIn();

    private static Intent home(SplashActivity splash) {
        // Waiting for either ending keeps a failing load from hanging the test. The returned
        // intent is null when only the dialog appeared.
        StandIn.waitFor(() -> splash.isFinishing() || ShadowDialog.getLatestDialog() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashReachesTheHomeWithThePushExtras() {
        // The veioDePush extra must be passed through to the home.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("veioDePush", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        Intent home = home(splash);
        assertEquals(br.com.ralratro.mobitsplaza.app.DestaquesActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("veioDePush", false));
        // The store info URL is a market link built from this app's id.
        assertEquals("market://details?id=br.com.ralratro.mobitsplaza.app.teresinashopping", splash.storeInfo.getUrl());
    }

    @Test
    public void errorDialogRetriesOnceTheServerIsBack() {
        // With the rule stopped the load fails, so home() returns null and an error dialog is left
        // showing.
        standIn.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(home(splash));

        // Restarting before pressing the positive button lets the retry succeed and finish the
        // splash.
        standIn.start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(splash::isFinishing);
        assertEquals(br.com.ralratro.mobitsplaza.app.DestaquesActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** Signs Maria in and stores her session cookie, as the account screen does; returns the cookie. */
    private static String signIn() {
        StandIn.Answer answer = new StandIn.Answer();
        LoginRequest login = new LoginRequest(answer, "");
        login.login = "maria@example.com";
        login.password = "segredo123";
        StandIn.run(login, answer);
        // Saved under the same preferences file and key the app reads, so the splash treats the
        // client as signed in.
        RuntimeEnvironment.getApplication().getSharedPreferences("conta_shopping", 0).edit().putString("cookie_conta_shopping", answer.success.cookie).commit();
        return answer.success.cookie;
    }

    @Test
    public void loggedInStartSendsTheSessionCookie() {
        String cookie = signIn();
        Application app = RuntimeEnvironment.getApplication();

        home(Robolectric.buildActivity(SplashActivity.class).setup().get());

        // Client id 1 shows the splash fetched and stored the signed-in client, and the cookie
        // must be left unchanged.
        assertEquals(1, new ClientInfo(app).getId());
        assertEquals(cookie, app.getSharedPreferences("conta_shopping", 0).getString("cookie_conta_shopping", null));
    }

    @Test
    public void signedInStartGoesOnOnlyOnceTheGuestAnswerIsHandedOver() throws InterruptedException {
        signIn();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Calls load() directly and then watches the guest and signed-in requests it started.
        splash.load();
        // Both answers are read on their threads before the main looper hands either over.
        while (splash.guestRequest.getResult() == null || splash.loggedInRequest.getResult() == null) {
            Thread.sleep(5);
        }
        // With both answers ready, a single idle delivers them, and the splash must then have
        // started the home.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(br.com.ralratro.mobitsplaza.app.DestaquesActivity.class.getName(), home(splash).getComponent().getClassName());
    }
}
