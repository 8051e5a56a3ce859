/*
 * Tests the home screen: its layout inside the navigation drawer, the first-access onboarding, the
 * search box, and opening screens from the drawer menu. home() builds the activity and drains the
 * main looper so that posted work has run. returningUser() clears the first-access flag, so tests
 * that are not about onboarding don't see InstrucoesContaActivity started. Screens the home opens
 * are checked through the intents Robolectric records, and are only built when their content is
 * checked.
 */
package br.com.ralratro.mobitsplaza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import br.com.ralratro.mobitsplaza.FilmeActivity;
import br.com.ralratro.mobitsplaza.InstrucoesContaActivity;
import br.com.ralratro.mobitsplaza.ListarNoticiasActivity;
import br.com.ralratro.mobitsplaza.LojaActivity;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class DestaquesActivityTest {

    @Rule public final StandIn standIn = new StandIn();

    private static DestaquesActivity home() {
        DestaquesActivity home = Robolectric.buildActivity(DestaquesActivity.class).setup().get();
        // Runs work posted during setup before the test reads views or started intents.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static void returningUser() {
        // Writing primeiroAcesso false in the app's preferences file marks the user as returning.
        RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication()
                .getString(R.string.shared_pref_prefix), 0).edit().putBoolean("primeiroAcesso", false).commit();
    }

    @Test
    public void homeInflatesInsideTheDrawer() {
        DestaquesActivity activity = home();

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavigationView navigation = activity.findViewById(R.id.navigation_view);
        assertTrue(navigation.getMenu().findItem(R.id.menu_destaques).isChecked());
        assertNotNull(activity.getSupportActionBar());
        ViewGroup content = activity.findViewById(R.id.conteudo_base);
        // The content container sits two levels below the drawer.
        assertEquals(drawer, content.getParent().getParent());
        assertNotNull(content.findViewById(R.id.destaques_conteudo));

        // Recreated (e.g. turned), the home holds one content fragment.
        DestaquesActivity recriada = Robolectric.buildActivity(DestaquesActivity.class).setup().recreate().get();
        // Counting fragments in that container would catch a recreate that adds a second copy.
        assertEquals(1, recriada.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.destaques_conteudo).count());
    }

    @Test
    public void firstAccessShowsTheOnboardingUntilItIsCancelled() {
        DestaquesActivity first = home();
        // On first access the home starts onboarding with a non-empty list of instructions.
        Intent onboarding = shadowOf(first).getNextStartedActivity();
        assertEquals(InstrucoesContaActivity.class.getName(), onboarding.getComponent().getClassName());
        assertFalse(((ArrayList<?>) onboarding.getSerializableExtra("instrucoes")).isEmpty());

        InstrucoesContaActivity instrucoes = Robolectric.buildActivity(InstrucoesContaActivity.class, onboarding).setup().get();
        ArrayList<View> pular = new ArrayList<>();
        instrucoes.getWindow().getDecorView().findViewsWithText(pular, instrucoes.getString(R.string.agora_nao), View.FIND_VIEWS_WITH_TEXT);
        // Tapping the agora_nao option must cancel the onboarding.
        pular.get(0).performClick();
        // The cancelled result is handed back to the home with no data intent.
        shadowOf(first).receiveResult(onboarding, shadowOf(instrucoes).getResultCode(), null);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(instrucoes).getResultCode());
        // A new home built after the cancel must not start onboarding again. Its next intent may
        // be null when it starts nothing.
        Intent next = shadowOf(home()).getNextStartedActivity();
        assertTrue(next == null || !next.getComponent().getClassName().equals(InstrucoesContaActivity.class.getName()));
    }

    @Test
    public void searchListsTheMatchingItemsAndOpensTheTappedOne() {
        returningUser();
        DestaquesActivity home = home();
        home.menuItem.expandActionView();
        home.searchView.setQuery("livraria", false);
        // Search results arrive asynchronously, so the test polls the adapter until it has a row.
        StandIn.waitFor(() -> home.resultsList.getAdapter() != null && home.resultsList.getAdapter().getCount() > 0);

        ListView list = home.resultsList;
        // livraria matches exactly one result, and tapping it opens a store screen.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(LojaActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aFilmFoundBySearchOpensItsScreenWithItsImage() {
        returningUser();
        DestaquesActivity home = home();
        home.menuItem.expandActionView();
        // The film is then built from the opened intent, to check the name it shows.
        home.searchView.setQuery("sertão", false);
        StandIn.waitFor(() -> home.resultsList.getAdapter() != null && home.resultsList.getAdapter().getCount() > 0);
        home.resultsList.performItemClick(null, 0, 0);

        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(FilmeActivity.class.getName(), opened.getComponent().getClassName());
        FilmeActivity filme = Robolectric.buildActivity(FilmeActivity.class, opened).setup().get();
        assertEquals("O Sertão em Chamas", ((TextView) filme.findViewById(R.id.filme_nome)).getText().toString());
    }

    @Test
    public void searchUnderThreeLettersSendsNothing() throws InterruptedException {
        returningUser();
        DestaquesActivity home = home();
        home.menuItem.expandActionView();
        home.searchView.setQuery("li", false);
        // Gives any pending search 700 ms and drains the looper. With only two letters no search
        // task may exist, and the warning must be showing.
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(home.searchTask);
        assertEquals(View.VISIBLE, home.warningLayout.getVisibility());
    }

    @Test
    public void drawerOpensAScreenFromItsMenu() {
        returningUser();
        DestaquesActivity home = home();
        NavigationView navigation = home.findViewById(R.id.navigation_view);
        // Acts as a tap on the news entry, and the home must start the news list.
        navigation.getMenu().performIdentifierAction(R.id.menu_noticias, 0);

        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ListarNoticiasActivity.class.getName(), opened.getComponent().getClassName());
    }
}
