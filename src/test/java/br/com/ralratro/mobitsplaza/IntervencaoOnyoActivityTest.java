package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class IntervencaoOnyoActivityTest {

    @Rule public final StandIn standIn = new StandIn();

    @Test
    public void aStoreThatTakesOnyoOrdersShowsTheInterventionThatOpensTheApp() {
        ListarLojasAlimentacaoActivity lista = Robolectric.buildActivity(ListarLojasAlimentacaoActivity.class).setup().get();
        StandIn.waitFor(() -> lista.lojas != null);
        int restaurante = 0;
        while (!lista.lojas.get(restaurante).nome.equals("Sabor do Piauí")) {
            restaurante++;
        }
        ((ListView) lista.findViewById(R.id.lista_simples)).performItemClick(null, restaurante, 0);
        LojaActivity loja = Robolectric.buildActivity(LojaActivity.class, shadowOf(lista).getNextStartedActivity()).setup().get();
        Intent intervencao = shadowOf(loja).getNextStartedActivity();
        assertEquals(IntervencaoOnyoActivity.class.getName(), intervencao.getComponent().getClassName());

        IntervencaoOnyoActivity onyo = Robolectric.buildActivity(IntervencaoOnyoActivity.class, intervencao).setup().get();
        onyo.findViewById(R.id.intervencao_onyo_abrir).performClick();

        Intent aplicativo = shadowOf(onyo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, aplicativo.getAction());
        assertEquals(onyo.getString(R.string.url_onyo_market), aplicativo.getDataString());
        assertTrue(onyo.isFinishing());
    }
}
