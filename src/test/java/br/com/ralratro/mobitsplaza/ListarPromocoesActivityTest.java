/*
 * Robolectric tests for promotions: the drawer's list and opening a plain promotion, and a
 * promotion with an integration that opens outside the app with the client's CPF. The second test
 * seeds the stored client and session cookie, then feeds result code 13 back to the list and
 * checks that the account is signed out and the app returns to the home.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopping.AccountSession;
import testsupport.Telas;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ListarPromocoesActivityTest {

    @Rule public final StandIn standIn = new StandIn();

    /**
     * Waits for the list fragment, which is added only after the promotions load, and returns its
     * list view.
     */
    private static ListView promocoes(ListarPromocoesActivity lista) {
        StandIn.waitFor(() -> lista.getSupportFragmentManager().findFragmentById(R.id.promocoes_lista_frag) != null);
        return ((ListFragment) lista.getSupportFragmentManager().findFragmentById(R.id.promocoes_lista_frag)).getListView();
    }

    @Test
    public void drawerListsTheCurrentPromotionsAndATapOpensOne() {
        ListarPromocoesActivity lista = Telas.menu(Telas.home(), R.id.menu_promocoes, ListarPromocoesActivity.class);
        ListView list = promocoes(lista);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);

        PromocaoActivity promocao = Telas.abrir(lista, PromocaoActivity.class);
        assertEquals("Natal Premiado", ((TextView) promocao.findViewById(R.id.detalhe_titulo)).getText().toString());
    }

    @Test
    public void anIntegratedPromotionOpensItsIntegrationWithTheCpfAndResult13SignsOut() {
        Application app = RuntimeEnvironment.getApplication();
        // Stores the client with a CPF, which the integration link carries as a query parameter.
        app.getSharedPreferences("cliente", 0).edit().putString("cliente_objeto", "{\"cpf\":\"12345678909\"}").commit();
        // A session cookie in the account preferences, which the sign-out below is expected to
        // end.
        app.getSharedPreferences("conta_shopping", 0).edit().putString("cookie_conta_shopping", "_mall_session=x").commit();
        ListarPromocoesActivity lista = Telas.menu(Telas.home(), R.id.menu_promocoes, ListarPromocoesActivity.class);
        // Position 1 is the integrated promotion, so the tap starts a browser intent rather than
        // the detail screen.
        promocoes(lista).performItemClick(null, 1, 1);

        Intent integracao = shadowOf(lista).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, integracao.getAction());
        assertEquals("http://127.0.0.1:8089/mall/promocoes/namorados?cpf=12345678909", integracao.getDataString());
        // Returning 13 from the integration must sign the account out and restart the home.
        shadowOf(lista).receiveResult(integracao, 13, null);
        assertFalse(AccountSession.isLoggedIn(app));
        Intent home = shadowOf(lista).getNextStartedActivity();
        assertEquals(br.com.ralratro.mobitsplaza.app.DestaquesActivity.class.getName(), home.getComponent().getClassName());
        // Both flags must be set, and no others, so the home is brought back rather than stacked
        // again.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
    }
}
