/*
 * Checks that two API requests keep their tokens in the app's shared preferences. StayRequest must
 * reuse a stored Linkc token until it is close to expiry, and RecoveryPasswordRequest must store a
 * Mobilicidade access token and report a server refusal through the failure side of its answer.
 * Each request goes through StandIn.run, and the StandIn.Answer it fills can be read as soon as
 * run returns. The class rule applies StandIn once around both tests rather than once per test.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import app.model.StayInfo;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class TokenRequestsTest {

    @ClassRule public static final StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The token keys checked below live in the preferences file named by
     * R.string.shared_pref_prefix.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(app.getString(R.string.shared_pref_prefix), Context.MODE_PRIVATE);

    /**
     * Returns the stay's success result, cast to StayInfo. If the request fails, answer.success
     * stays null and this throws NullPointerException rather than returning null.
     */
    private StayInfo stay(String ticket) {
        StandIn.Answer answer = new StandIn.Answer();
        StandIn.run(new StayRequest(answer, app, ticket), answer);
        return (StayInfo) answer.success.getResult();
    }

    @Test
    public void linkcTokenIsFetchedOnceAndRenewedNearExpiry() {
        StayInfo stay = stay("300100201");
        assertEquals(8.0, stay.valor, 0.001);
        // The empty default means "no token stored", so the next assertion proves the first
        // request fetched and saved one.
        String token = prefs.getString("linkc_token", "");
        assertNotEquals("", token);
        // A second query while the token is still valid must not replace it. The unchanged
        // preference value is the proof that no new fetch happened.
        assertEquals(8.0, stay("300100201").valor, 0.001);
        assertEquals(token, prefs.getString("linkc_token", ""));

        // Moves the expiry to one minute (60000 ms) from now. The next request must treat that as
        // close to expiry and fetch a new token, so renewal starts before the token actually
        // lapses.
        prefs.edit().putLong("linkc_token_exp", System.currentTimeMillis() + 60000).commit();
        stay("300100200");
        assertNotEquals(token, prefs.getString("linkc_token", ""));
    }

    @Test
    public void mobilicidadeTokenIsStoredAndUsed() {
        StandIn.Answer answer = new StandIn.Answer();
        StandIn.run(new RecoveryPasswordRequest(app, answer, "{\"email\":\"maria@example.com\"}"), answer);
        assertNotNull(answer.success);
        // The known email succeeds, and as a side effect the access token is stored under the key
        // from R.string.mobilicidade_access_token.
        assertNotNull(prefs.getString(app.getString(R.string.mobilicidade_access_token), null));

        // For an unknown email the server's message reaches failure.error, and success stays null,
        // so an answer carries only one side.
        StandIn.Answer unknown = new StandIn.Answer();
        StandIn.run(new RecoveryPasswordRequest(app, unknown, "{\"email\":\"ninguem@example.com\"}"), unknown);
        assertEquals("E-mail não cadastrado", unknown.failure.error.getMensagem());
        assertNull(unknown.success);
    }
}
