/*
 * Covers VinculoNeposActivity from two entry points. With a signed-in client, the receipts button
 * on EstacionamentoActivity opens ExtratoEstacionamentoActivity, which starts the link screen
 * before loading anything. Once the link finishes with RESULT_OK and that result is handed back,
 * the receipts load and their list fragment appears. With no session, the link button sends the
 * client to CadastroContaActivity and starts no authentication task.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import br.com.ralratro.mobitsplaza.CadastroContaActivity;
import br.com.ralratro.mobitsplaza.EstacionamentoActivity;
import br.com.ralratro.mobitsplaza.ExtratoEstacionamentoActivity;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopping.AccountSession;
import testsupport.Conta;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class VinculoNeposActivityTest {

    @Rule public final StandIn standIn = new StandIn();

    /**
     * Finds the receipts button by its visible text rather than by id and clicks the first match.
     * It throws IndexOutOfBoundsException if no view shows that text. It returns the intent the
     * parking screen started.
     */
    private static Intent recibosDoEstacionamento() {
        EstacionamentoActivity estacionamento = Robolectric.buildActivity(EstacionamentoActivity.class).setup().get();
        ArrayList<View> botoes = new ArrayList<>();
        estacionamento.getWindow().getDecorView().findViewsWithText(botoes,
                estacionamento.getString(R.string.estacionamento_recibos), View.FIND_VIEWS_WITH_TEXT);
        botoes.get(0).performClick();
        return shadowOf(estacionamento).getNextStartedActivity();
    }

    @Test
    public void theParkingReceiptsLinkNeposFirstThenLoad() {
        Conta.entrar("maria@example.com", "segredo123");
        Intent recibos = recibosDoEstacionamento();
        ExtratoEstacionamentoActivity extrato = Robolectric.buildActivity(ExtratoEstacionamentoActivity.class, recibos).setup().get();
        Intent vinculoIntent = shadowOf(extrato).getNextStartedActivity();
        // The receipts screen starts the link first, before any receipts are requested.
        assertEquals(VinculoNeposActivity.class.getName(), vinculoIntent.getComponent().getClassName());

        VinculoNeposActivity vinculo = Robolectric.buildActivity(VinculoNeposActivity.class, vinculoIntent).setup().get();
        vinculo.findViewById(R.id.vinculo_parceiro_vincular).performClick();
        StandIn.waitFor(vinculo::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(vinculo).getResultCode());

        // Robolectric never delivers activity results by itself. Handing RESULT_OK back with the
        // original intent is what lets the receipts screen go on and load.
        shadowOf(extrato).receiveResult(vinculoIntent, Activity.RESULT_OK, null);
        // Waits for both served receipts to arrive before looking for the list.
        StandIn.waitFor(() -> extrato.recibos.size() == 2);
        // The list fragment is added after loading, so its pending transaction must run before
        // findFragmentById can see it.
        extrato.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(extrato.getSupportFragmentManager().findFragmentById(R.id.extrato_lista_frag));
    }

    @Test
    public void afterSignOutTheLinkAsksForTheSignInAgain() {
        // Signs in and immediately out through the sign-in screen that Conta.entrar returns, so
        // the link screen starts with no session.
        AccountSession.logout(Conta.entrar("maria@example.com", "segredo123"));
        VinculoNeposActivity vinculo = Robolectric.buildActivity(VinculoNeposActivity.class).setup().get();
        vinculo.findViewById(R.id.vinculo_parceiro_vincular).performClick();

        Intent proxima = shadowOf(vinculo).getNextStartedActivity();
        assertEquals(CadastroContaActivity.class.getName(), proxima.getComponent().getClassName());
        // A null authTask shows that no link attempt was started without a session.
        assertNull(vinculo.authTask);
    }
}
