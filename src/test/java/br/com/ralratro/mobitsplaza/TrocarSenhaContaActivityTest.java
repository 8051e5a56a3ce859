/*
 * Checks that a client whose account asks for a password change is sent to the change screen when
 * the home starts, and that submitting a new password clears the flag. The first-access flag is
 * cleared first, so the only activity the home starts is the change screen.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import br.com.ralratro.mobitsplaza.app.DestaquesActivity;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.util.ArrayList;

import model.ClientInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Conta;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class TrocarSenhaContaActivityTest {

    @Rule public final StandIn standIn = new StandIn();

    @Test
    public void aClientAskedToChangeItsPasswordDoesItOnTheNextStart() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.shared_pref_prefix), 0).edit().putBoolean("primeiroAcesso", false).commit();
        // This account's stored data makes the home start TrocarSenhaContaActivity right away.
        Conta.entrar("ana@example.com", "provisoria1");
        DestaquesActivity home = Robolectric.buildActivity(DestaquesActivity.class).setup().get();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(TrocarSenhaContaActivity.class.getName(), intent.getComponent().getClassName());

        TrocarSenhaContaActivity troca = Robolectric.buildActivity(TrocarSenhaContaActivity.class, intent).setup().get();
        ((EditText) troca.findViewById(R.id.senha_atual)).setText("provisoria1");
        ((EditText) troca.findViewById(R.id.senha_nova)).setText("definitiva2");
        ((EditText) troca.findViewById(R.id.senha_confirmacao)).setText("definitiva2");
        // Several views can carry the trocar_senha text, so the test clicks the last one found in
        // the view tree.
        ArrayList<View> botoes = new ArrayList<>();
        troca.getWindow().getDecorView().findViewsWithText(botoes, troca.getString(R.string.trocar_senha), View.FIND_VIEWS_WITH_TEXT);
        botoes.get(botoes.size() - 1).performClick();
        // The change completes asynchronously. Once the screen finishes, the stored client must no
        // longer have troca_senha set.
        StandIn.waitFor(troca::isFinishing);

        assertFalse(new ClientInfo(app).json.optBoolean("troca_senha"));
    }
}
