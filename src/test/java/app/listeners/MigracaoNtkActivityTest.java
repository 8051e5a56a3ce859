/*
 * Follows a first launch where the "cliente_ntk" preferences already hold a client record. The
 * home screen must then start MigracaoNtkActivity, whose next button migrates that client, signs
 * them in and finishes. After that, a new home screen must not start the migration again, so the
 * migration has to leave behind state that stops the prompt. StandIn.waitFor blocks the test until
 * the asynchronous migration has finished.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import br.com.ralratro.mobitsplaza.app.DestaquesActivity;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import model.ClientInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopping.AccountSession;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MigracaoNtkActivityTest {

    @Rule public final StandIn standIn = new StandIn();

    @Test
    public void firstAccessWithAnNtkClientMigratesSignsInAndIsNotAskedAgain() {
        Application app = RuntimeEnvironment.getApplication();
        // The JSON stored under cliente_ntk_objeto is what makes DestaquesActivity start the
        // migration on setup.
        app.getSharedPreferences("cliente_ntk", 0).edit()
                .putString("cliente_ntk_objeto", "{\"cpf\":\"12345678909\",\"email\":\"maria@example.com\",\"nome\":\"Maria Souza\"}").commit();

        DestaquesActivity home = Robolectric.buildActivity(DestaquesActivity.class).setup().get();
        // getNextStartedActivity removes the intent from the started queue. It is reused below so
        // that the migration screen is built with the same extras the home screen sent.
        Intent migracao = shadowOf(home).getNextStartedActivity();
        assertEquals(MigracaoNtkActivity.class.getName(), migracao.getComponent().getClassName());

        MigracaoNtkActivity activity = Robolectric.buildActivity(MigracaoNtkActivity.class, migracao).setup().get();
        activity.findViewById(R.id.instrucao_migracao_ntk_proximo).performClick();
        StandIn.waitFor(activity::isFinishing);

        assertTrue(AccountSession.isLoggedIn(app));
        // The signed-in client record now carries id 1, which shows the migration stored the
        // server's client and not only a session.
        assertEquals(1, new ClientInfo(app).getId());

        Intent next = shadowOf(Robolectric.buildActivity(DestaquesActivity.class).setup().get()).getNextStartedActivity();
        // Passes if the second home screen starts nothing, or starts any screen other than the
        // migration.
        assertTrue(next == null || !MigracaoNtkActivity.class.getName().equals(next.getComponent().getClassName()));
    }
}
