/*
 * Robolectric tests for the store lists: the food button's list and a food store opened from it,
 * the drawer's full list, the list for one area passed as an extra, and the list behind a tag
 * button. Telas.linhas turns a list view into its row texts, so each case compares the exact
 * stores shown and their order.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import app.plaza.data.StoreDao;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.util.Arrays;

import model.Loja;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.StandIn;
import testsupport.Telas;

@RunWith(RobolectricTestRunner.class)
public class ListarLojasActivityTest {

    @Rule public final StandIn standIn = new StandIn();

    @Test
    public void theHomesFoodButtonListsOnlyTheFoodStoresAndATapOpensTheWholeStore() {
        ListarLojasAlimentacaoActivity lista = Telas.tocar(Telas.home(), R.string.home_alimentacao, ListarLojasAlimentacaoActivity.class);
        ListView lojas = lista.findViewById(R.id.lista_simples);
        // Only the two food stores appear, in this order, so a store without that category must
        // not be listed.
        assertEquals(Arrays.asList("Sabor do Piauí", "Café Cajuína"), Telas.linhas(lojas));

        lojas.performItemClick(null, 0, 0);
        LojaActivity loja = Telas.abrir(lista, LojaActivity.class);
        // The detail text comes from the full store, not just the row, so the tap opens the whole
        // record.
        assertEquals("Todos os dias, 11h às 23h. Aceita reservas.", ((TextView) loja.findViewById(R.id.loja_detalhes)).getText().toString());
        assertTrue(loja.findViewById(R.id.loja_promocao).isShown());
        // Opening this food store also starts the IntervencaoOnyoActivity screen, read as the next
        // activity the store page started.
        assertEquals(IntervencaoOnyoActivity.class.getName(), shadowOf(loja).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theStoredStoresAreTheMallsFilteredByAreaAndTheTagButtonByTag() {
        Loja fechada = new Loja();
        fechada.id = 99;
        fechada.nome = "Loja Fechada";
        // Puts a store straight into the local StoreDao before the list opens; the five rows below
        // are counted with it already saved.
        new StoreDao(RuntimeEnvironment.getApplication(), 0).insertStore(fechada);
        ListarLojasActivity todas = Telas.menu(Telas.home(), R.id.menu_lojas, ListarLojasActivity.class);
        assertEquals(5, Telas.linhas(todas.findViewById(R.id.lista_simples)).size());

        // The area extra narrows the list to stores of that area; "Eletrônicos" has just one.
        Intent area = new Intent(RuntimeEnvironment.getApplication(), ListarLojasActivity.class).putExtra("area", "Eletrônicos");
        ListarLojasActivity daArea = Robolectric.buildActivity(ListarLojasActivity.class, area).setup().get();
        assertEquals(Arrays.asList("TecnoMais"), Telas.linhas(daArea.findViewById(R.id.lista_simples)));

        ListarLojasComTagActivity moda = Telas.tocar(Telas.home(), R.string.home_moda, ListarLojasComTagActivity.class);
        assertEquals(Arrays.asList("Moda Sertaneja"), Telas.linhas(moda.findViewById(R.id.lista_simples)));
    }
}
