/*
 * Robolectric tests for the news list: opening an item from the drawer and following its link, and
 * opening the list with no network and no cached feed. The first test goes from the list
 * fragment's rows to the item screen and checks the browser intent its link starts; the second
 * removes the active network before the screen opens and checks the state view shown instead.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Telas;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ListarNoticiasActivityTest {

    @Rule public final StandIn standIn = new StandIn();

    @Test
    public void drawerListsTheNewsAndATapOpensTheItemWithItsLink() {
        ListarNoticiasActivity lista = Telas.menu(Telas.home(), R.id.menu_noticias, ListarNoticiasActivity.class);
        // The list fragment appears only after the feed loads, so its list view is read after this
        // wait.
        StandIn.waitFor(() -> lista.getSupportFragmentManager().findFragmentById(R.id.noticias_lista_frag) != null);
        ListView list = ((ListFragment) lista.getSupportFragmentManager().findFragmentById(R.id.noticias_lista_frag)).getListView();
        list.performItemClick(null, 0, 0);

        NoticiaActivity noticia = Telas.abrir(lista, NoticiaActivity.class);
        assertEquals("Horário especial de Natal", ((TextView) noticia.findViewById(R.id.noticia_titulo)).getText().toString());
        noticia.findViewById(R.id.noticia_link).performClick();
        // Tapping the link starts an ACTION_VIEW intent carrying the item's address from the feed.
        Intent site = shadowOf(noticia).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://127.0.0.1:8089/mall/noticias/1", site.getDataString());
    }

    @Test
    public void offlineWithoutACachedFeedShowsTheNoConnectionView() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network the screen has neither a connection nor a cached feed to show.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ListarNoticiasActivity lista = Telas.menu(Telas.home(), R.id.menu_noticias, ListarNoticiasActivity.class);
        StandIn.waitFor(() -> lista.findViewById(R.id.mensagem_estado_texto) != null);

        // The load task must record -1002 as its result code, and the state view must carry the
        // no-connection text.
        assertEquals(-1002, lista.loadTask.resultCode);
        assertEquals(lista.getString(R.string.sem_conexao_mensagem), ((TextView) lista.findViewById(R.id.mensagem_estado_texto)).getText().toString());
        assertEquals(View.VISIBLE, lista.findViewById(R.id.mensagem_estado_layout).getVisibility());
    }
}
