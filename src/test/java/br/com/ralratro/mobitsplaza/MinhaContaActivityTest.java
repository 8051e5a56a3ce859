/*
 * Drives the account screen end to end under Robolectric. The helper signs a client in, opens the
 * home, taps the account button in the drawer header and builds MinhaContaActivity from the intent
 * that tap started. One test checks the shown name and that leaving ends the session. The other
 * goes on to the partners screen, confirms a revocation in its dialog and reads the revoked mode
 * back from the stored client data.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Telas.clicar;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.ralratro.mobitsplaza.app.DestaquesActivity;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import com.google.android.material.navigation.NavigationView;

import model.ClientInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import shopping.AccountSession;
import testsupport.Conta;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MinhaContaActivityTest {

    /**
     * JUnit runs each test inside this rule, so the sign-in, the screens and the waits below all
     * happen while it is active.
     */
    @Rule public final StandIn standIn = new StandIn();

    /** The signed-in client's account screen, opened by the drawer's account button on the home. */
    private static MinhaContaActivity minhaConta() {
        Conta.entrar("maria@example.com", "segredo123");
        DestaquesActivity home = Robolectric.buildActivity(DestaquesActivity.class).setup().get();
        NavigationView navigation = home.findViewById(R.id.navigation_view);
        // Drops any activity the home started on its own during setup, so the next started intent
        // read below is the one the account button produced.
        shadowOf(home).clearNextStartedActivities();
        navigation.getHeaderView(0).findViewById(R.id.entrar_minha_conta_button).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Fails early if the button led anywhere but the account screen, before that intent is
        // used to build it.
        assertEquals(MinhaContaActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MinhaContaActivity.class, intent).setup().get();
    }

    @Test
    public void myAccountShowsTheStoredClientAndSigningOutRemovesTheSession() {
        MinhaContaActivity conta = minhaConta();
        assertEquals("Maria Souza", ((TextView) conta.findViewById(R.id.minha_conta_nome)).getText().toString());

        // After signing out, the screen must be finishing and AccountSession must report nobody
        // logged in.
        clicar(conta, R.string.minha_conta_sair);

        assertTrue(conta.isFinishing());
        assertFalse(AccountSession.isLoggedIn(conta));
    }

    @Test
    public void aPartnersAcceptedTermsAreRevoked() {
        MinhaContaActivity conta = minhaConta();
        clicar(conta, R.string.minha_conta_parceiros);
        ParceirosActivity parceiros = Robolectric.buildActivity(ParceirosActivity.class, shadowOf(conta).getNextStartedActivity()).setup().get();
        // The signed-in client starts with exactly one partner, so list position 0 below is that
        // partner.
        assertEquals(1, parceiros.parceiros.size());

        ((ListView) parceiros.findViewById(R.id.parceiros_lista)).performItemClick(null, 0, 0);
        // Runs posted main-thread work so the confirmation dialog exists before getLatestDialog
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The revocation completes asynchronously, so the test polls until the partner list is
        // empty before it reads stored data.
        StandIn.waitFor(() -> parceiros.parceiros.isEmpty());

        // A ClientInfo built from the application must show the linkc terms entry with mode
        // revogado.
        assertEquals("revogado", new ClientInfo(RuntimeEnvironment.getApplication()).json
                .optJSONObject("termos").optJSONObject("linkc").optString("modo"));
    }
}
