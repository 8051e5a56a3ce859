package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.util.Arrays;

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
    public void theFoodItemListsOnlyTheFoodStoresAndATapOpensTheStore() {
        ListarLojasAlimentacaoActivity lista = Telas.menu(Telas.home(), R.id.menu_alimentacao, ListarLojasAlimentacaoActivity.class);
        ListView lojas = lista.findViewById(R.id.lista_simples);
        assertEquals(Arrays.asList("Sabor do Piauí", "Café Cajuína"), Telas.linhas(lojas));

        lojas.performItemClick(null, 1, 1);
        LojaActivity loja = Telas.abrir(lista, LojaActivity.class);
        assertEquals("Café Cajuína", ((TextView) loja.findViewById(R.id.loja_nome)).getText().toString());
    }

    @Test
    public void theStoredFloorsAreFilteredByAreaAndTheTagButtonByTag() {
        ListarLojasActivity todas = Telas.menu(Telas.home(), R.id.menu_lojas, ListarLojasActivity.class);
        assertEquals(5, Telas.linhas(todas.findViewById(R.id.lista_simples)).size());

        Intent area = new Intent(RuntimeEnvironment.getApplication(), ListarLojasActivity.class).putExtra("area", "Eletrônicos");
        ListarLojasActivity daArea = Robolectric.buildActivity(ListarLojasActivity.class, area).setup().get();
        assertEquals(Arrays.asList("TecnoMais"), Telas.linhas(daArea.findViewById(R.id.lista_simples)));

        ListarLojasComTagActivity moda = Telas.tocar(Telas.homeEstatica(), R.string.home_moda, ListarLojasComTagActivity.class);
        assertEquals(Arrays.asList("Moda Sertaneja"), Telas.linhas(moda.findViewById(R.id.lista_simples)));
    }
}
