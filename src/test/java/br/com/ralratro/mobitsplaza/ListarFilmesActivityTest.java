/*
 * Robolectric tests for the cinema: the listing from the home's cinema button, a film's details
 * with sharing and the trailer, recreation of the details screen, a deep link that fetches a film
 * by code, and the empty schedule. The mensagem helper reads the latest dialog's text, which is
 * how both the trailer failure and the deep-link failure are checked. The empty case swaps the
 * schedule response through the StandIn rule before the screen opens.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import model.Filme;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Telas;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ListarFilmesActivityTest {

    @Rule public final StandIn standIn = new StandIn();

    /**
     * Returns null while no dialog has been shown; the cast is to the framework AlertDialog, the
     * type these dialogs use here.
     */
    private static String mensagem() {
        return ShadowDialog.getLatestDialog() == null ? null : shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void cinemaListsTheFilmsAndTheFilmSharesAndTriesItsTrailer() {
        ListarFilmesActivity lista = Telas.tocar(Telas.home(), R.string.home_cinema, ListarFilmesActivity.class);
        // The list fragment is added only after the schedule loads, so its list view is read after
        // this wait.
        StandIn.waitFor(() -> lista.getSupportFragmentManager().findFragmentById(R.id.filmes_lista_frag) != null);
        ListView list = ((ListFragment) lista.getSupportFragmentManager().findFragmentById(R.id.filmes_lista_frag)).getListView();
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);

        FilmeActivity filme = Telas.abrir(lista, FilmeActivity.class);
        assertEquals("O Sertão em Chamas", ((TextView) filme.findViewById(R.id.filme_nome)).getText().toString());
        // Calls the handler directly with a RoboMenuItem, skipping any inflated menu.
        filme.onOptionsItemSelected(new RoboMenuItem(R.id.menu_bt_compartilhar));
        // The started intent is a chooser, and the real share intent travels inside it as
        // EXTRA_INTENT.
        Intent compartilhar = shadowOf(filme).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The message joins the film name, the mall's nickname from resources and the session
        // times.
        assertEquals("O Sertão em Chamas no cinema do " + filme.getString(R.string.apelido_shopping) + ". Sessões: 14h, 17h, 20h",
                compartilhar.getStringExtra(Intent.EXTRA_TEXT));
        // Tapping the trailer here ends in the error dialog whose text is the erro_youtube_player
        // string.
        filme.findViewById(R.id.filme_trailer).performClick();
        assertEquals(filme.getString(R.string.erro_youtube_player), mensagem());

        // Recreated (e.g. turned), the screen holds one details fragment.
        FilmeActivity recriada = Robolectric.buildActivity(FilmeActivity.class, filme.getIntent()).setup().recreate().get();
        // Counts only the fragments in the details slot; a recreation that added a second one
        // would make the count 2.
        assertEquals(1, recriada.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.filmes_detalhes_frag).count());
    }

    @Test
    public void aDeepLinkFetchesTheFilmByItsCodeOrShowsItsErrorDialog() throws Exception {
        // Only the code matters to a deep link: the film arrives with an empty name and the screen
        // must fetch the rest by that code.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), FilmeActivity.class).putExtra("veioDeDeep", true)
                .putExtra("filme", new Filme(new JSONObject("{\"codigo\": 103, \"nome\": \"\"}")));
        FilmeActivity filme = Robolectric.buildActivity(FilmeActivity.class, link).setup().get();
        StandIn.waitFor(() -> filme.findViewById(R.id.filme_nome) != null);
        assertEquals("Noite no Mercado", ((TextView) filme.findViewById(R.id.filme_nome)).getText().toString());

        // The same intent is reused with a code the server does not know, which must end in the
        // fetch-error dialog.
        link.putExtra("filme", new Filme(new JSONObject("{\"codigo\": 999, \"nome\": \"\"}")));
        FilmeActivity desconhecido = Robolectric.buildActivity(FilmeActivity.class, link).setup().get();
        StandIn.waitFor(() -> mensagem() != null);
        assertEquals(desconhecido.getString(R.string.erro_ao_buscar_filme), mensagem());
    }

    @Test
    public void anEmptyScheduleShowsTheEmptyState() {
        // Replaces the schedule response with an empty film list before the screen loads it.
        standIn.serve("mallroutes.json", "{\"filmes\": []}");
        ListarFilmesActivity lista = Telas.tocar(Telas.home(), R.string.home_cinema, ListarFilmesActivity.class);
        StandIn.waitFor(() -> lista.findViewById(R.id.mensagem_estado_texto) != null);

        assertEquals(lista.getString(R.string.nao_ha_programacao), ((TextView) lista.findViewById(R.id.mensagem_estado_texto)).getText().toString());
        // With no films, the list fragment is hidden and the state message is shown in its place.
        assertEquals(View.GONE, lista.findViewById(R.id.filmes_lista_frag).getVisibility());
    }
}
