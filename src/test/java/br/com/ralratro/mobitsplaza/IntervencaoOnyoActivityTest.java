/*
 * Searches from the home, opens the first result that leads to a Loja, and checks that the store
 * screen starts IntervencaoOnyoActivity. That screen's button must open the configured market URL
 * with ACTION_VIEW and close itself.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import br.com.ralratro.mobitsplaza.app.DestaquesActivity;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import model.Loja;
import model.SearchItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandIn;
import testsupport.Telas;

@RunWith(RobolectricTestRunner.class)
public class IntervencaoOnyoActivityTest {

    @Rule public final StandIn standIn = new StandIn();

    @Test
    public void aStoreFoundBySearchThatTakesOnyoOrdersShowsTheInterventionThatOpensTheApp() {
        DestaquesActivity home = Telas.home();
        home.menuItem.expandActionView();
        home.searchView.setQuery("sabor do piauí", false);
        // Search results arrive asynchronously, so the test waits until the adapter holds at least
        // one.
        StandIn.waitFor(() -> home.resultsList.getAdapter() != null && home.resultsList.getAdapter().getCount() > 0);
        int restaurante = 0;
        // Results mix kinds, so the loop skips every item whose destino is not a Loja. The search
        // must return a store for the loop to stop within the list.
        while (!(((SearchItem) home.resultsList.getAdapter().getItem(restaurante)).destino instanceof Loja)) {
            restaurante++;
        }
        home.resultsList.performItemClick(null, restaurante, 0);
        // The click only records an intent, so the store screen is built from it to run its
        // creation, where it starts the intervention.
        LojaActivity loja = Robolectric.buildActivity(LojaActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Intent intervencao = shadowOf(loja).getNextStartedActivity();
        assertEquals(IntervencaoOnyoActivity.class.getName(), intervencao.getComponent().getClassName());

        IntervencaoOnyoActivity onyo = Robolectric.buildActivity(IntervencaoOnyoActivity.class, intervencao).setup().get();
        // The open button hands off to the market link and finishes the intervention.
        onyo.findViewById(R.id.intervencao_onyo_abrir).performClick();

        Intent aplicativo = shadowOf(onyo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, aplicativo.getAction());
        assertEquals(onyo.getString(R.string.url_onyo_market), aplicativo.getDataString());
        assertTrue(onyo.isFinishing());
    }
}
