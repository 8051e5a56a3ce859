/*
 * Drives LoginRequest under Robolectric with the StandIn class rule and checks three outcomes:
 * success with a session cookie and a stored client, a wrong password, and empty credentials.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import model.ClientInfo;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class LoginRequestTest {

    @ClassRule public static final StandIn standIn = new StandIn();

    /**
     * Fills login, password and a fixed device token, runs the request through StandIn.run and
     * returns the Answer holding success or failure.
     */
    private static StandIn.Answer signIn(String login, String password) {
        StandIn.Answer answer = new StandIn.Answer();
        LoginRequest request = new LoginRequest(answer, "");
        request.login = login;
        request.password = password;
        request.token = "device-token";
        StandIn.run(request, answer);
        return answer;
    }

    @Test
    public void signInKeepsOnlyTheSessionCookieAndStoresTheClient() {
        StandIn.Answer answer = signIn("maria@example.com", "segredo123");

        assertNotNull(answer.success);
        // The pattern allows no ';', so the cookie must be exactly one _mall_session pair, with
        // any attributes and other cookies stripped.
        assertTrue(answer.success.cookie.matches("_mall_session=[^;]+"));
        Context context = RuntimeEnvironment.getApplication();
        ((ClientInfo) answer.success.getResult()).save(context);
        ClientInfo stored = new ClientInfo(context);
        assertEquals(1, stored.getId());
        assertEquals("Maria Souza", stored.json.optString("nome"));
    }

    @Test
    public void wrongPasswordReachesTheListenerAsSessionExpired() {
        StandIn.Answer answer = signIn("maria@example.com", "errada");

        assertEquals(-401, answer.failure.error.getCodigo());
    }

    @Test
    public void badRequestJoinsTheServerMessages() {
        StandIn.Answer answer = signIn("", "");

        assertEquals(-400, answer.failure.error.getCodigo());
        // The two server messages arrive joined by a newline, the login message first.
        assertEquals("Login não informado\nSenha não informada", answer.failure.error.getMensagem());
    }
}
