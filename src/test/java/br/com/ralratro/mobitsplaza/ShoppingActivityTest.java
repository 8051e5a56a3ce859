/*
 * Covers the mall's information screens reached from the home. Each test opens a screen through
 * the Telas helpers, using a home button, a drawer entry or the search, and checks what it shows
 * or which intent it starts. The social network test registers only a browser for the Instagram
 * URL and turns on activity checks. The app's choice between a network's own app and the browser
 * can then be seen in the started intent's package.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.app.DestaquesActivity;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.StandIn;
import testsupport.Telas;

/** The mall's own screens: its data, services, social networks, the about screen and the site. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingActivityTest {

    @Rule public final StandIn standIn = new StandIn();

    @Test
    public void theHomesMallButtonShowsTheMallsDataUnderTheirNames() {
        // The three rows come from the mall's data, each prefixed by its label.
        ShoppingActivity tela = Telas.tocar(Telas.home(), R.string.home_shopping, ShoppingActivity.class);
        assertEquals(Arrays.asList("Telefone: (86) 3230-1000", "E-mail: sac@ralratroplaza.example.com",
                "Horário de funcionamento: Seg. a sáb. das 10h às 22h; dom. das 14h às 20h"), Telas.linhas(tela.findViewById(R.id.lista_simples)));
    }

    @Test
    public void theServicesComeFromTheDrawerAndFromTheSearchWithUpNavigation() {
        ListarServicosDoShoppingActivity servicos = Telas.menu(Telas.home(), R.id.menu_servicos_shopping, ListarServicosDoShoppingActivity.class);
        // The list view may not exist yet when the screen opens, so the wait checks for it before
        // counting three services.
        StandIn.waitFor(() -> servicos.findViewById(android.R.id.list) != null && ((ListView) servicos.findViewById(android.R.id.list)).getCount() == 3);

        DestaquesActivity home = Telas.home();
        home.menuItem.expandActionView();
        home.searchView.setQuery("fraldario", false);
        // The search answers asynchronously, so the wait ends once the results adapter has at
        // least one row.
        StandIn.waitFor(() -> home.resultsList.getAdapter() != null && home.resultsList.getAdapter().getCount() > 0);
        home.resultsList.performItemClick(null, 0, 0);
        ListarServicosDoShoppingActivity daBusca = Telas.abrir(home, ListarServicosDoShoppingActivity.class);
        // Opened from a search result, the services screen must use the navigation mode configured
        // as up without a menu.
        assertEquals(daBusca.getResources().getInteger(R.integer.config_sem_menu_com_up), daBusca.getNavigationMode());
    }

    @Test
    public void aSocialNetworkWhoseAppIsMissingOpensInTheBrowser() {
        Application app = RuntimeEnvironment.getApplication();
        String url = app.getString(R.string.instagram_url);
        ResolveInfo navegador = new ResolveInfo();
        navegador.activityInfo = new ActivityInfo();
        navegador.activityInfo.packageName = "navegador";
        navegador.activityInfo.name = "Navegador";
        // Only a browser resolves the Instagram URL, and no package for the network's own app is
        // registered.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), navegador);
        // With activity checking on, starting an intent that nothing resolves throws, so the
        // screen must choose an intent that resolves.
        shadowOf(app).checkActivities(true);

        ListarMidiasSociaisActivity tela = Telas.menu(Telas.home(), R.id.menu_midias_sociais, ListarMidiasSociaisActivity.class);
        ((ListView) tela.findViewById(android.R.id.list)).performItemClick(null, 2, 2);

        // The opened intent carries the network's URL with no package set, so the registered
        // browser handles it rather than a specific app.
        Intent aberta = shadowOf(tela).getNextStartedActivity();
        assertEquals(url, aberta.getDataString());
        assertNull(aberta.getPackage());
    }

    @Test
    public void theDrawerOpensAboutAndTheSiteAndTheHomesSiteButtonTheBrowser() {
        SobreActivity sobre = Telas.menu(Telas.home(), R.id.menu_sobre, SobreActivity.class);
        assertEquals("Versão 1.0", ((TextView) sobre.findViewById(R.id.sobre_versao)).getText().toString());

        ExibirSiteActivity site = Telas.menu(Telas.home(), R.id.menu_site, ExibirSiteActivity.class);
        String url = site.getString(R.string.url_site_shopping);
        // The site screen loads the same URL that the home's site button hands to the browser
        // further down.
        assertEquals(url, shadowOf(site.webView).getLastLoadedUrl());

        DestaquesActivity home = Telas.home();
        Telas.clicar(home, R.string.home_site);
        // The home's site button starts a plain ACTION_VIEW for that URL instead of the in-app
        // site screen.
        Intent navegador = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navegador.getAction());
        assertEquals(url, navegador.getDataString());
    }
}
