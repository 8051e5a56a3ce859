/*
 * Tests that the drawer's events and shows lists load, and that tapping a row opens the matching
 * detail screen. Both go through the itens helper, which waits for the list's adapter before any
 * count or click is made.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Telas;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ListarEventosActivityTest {

    @Rule public final StandIn standIn = new StandIn();

    /**
     * The adapter is attached only after the load returns, so counting or clicking before that
     * would see an empty list.
     */
    private static ListView itens(ListarEventosActivity lista) {
        ListView list = lista.findViewById(R.id.lista_simples);
        StandIn.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void drawerListsTheComingEventsAndATapOpensOne() {
        ListarEventosActivity lista = Telas.menu(Telas.home(), R.id.menu_eventos, ListarEventosActivity.class);
        ListView list = itens(lista);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second of the two events; its title is what the detail screen is
        // checked against.
        list.performItemClick(null, 1, 1);

        EventoActivity evento = Telas.abrir(lista, EventoActivity.class);
        assertEquals("Oficina de Leitura Infantil", ((TextView) evento.findViewById(R.id.detalhe_titulo)).getText().toString());
    }

    @Test
    public void drawerListsTheShowsAndATapOpensOne() {
        ListarEspetaculosActivity lista = Telas.menu(Telas.home(), R.id.menu_espetaculos, ListarEspetaculosActivity.class);
        // Position 0 opens the first show, whose subtitle joins its date and place with " - ".
        itens(lista).performItemClick(null, 0, 0);

        EspetaculoActivity espetaculo = Telas.abrir(lista, EspetaculoActivity.class);
        assertEquals("Auto da Compadecida", ((TextView) espetaculo.findViewById(R.id.detalhe_titulo)).getText().toString());
        assertEquals("2030-06-01 - Teatro do shopping", ((TextView) espetaculo.findViewById(R.id.detalhe_subtitulo)).getText().toString());
    }
}
