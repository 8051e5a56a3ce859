/*
 * Checks the floor plan screen opened from the home drawer. Picking a floor button narrows the
 * list to that floor, and the filter screen's result narrows it further. The filter screen is
 * built from the intent the plan started, and its result is fed back with receiveResult, so both
 * screens run without a real activity stack.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandIn;
import testsupport.Telas;

@RunWith(RobolectricTestRunner.class)
public class PlantaActivityTest {

    @Rule public final StandIn standIn = new StandIn();

    /**
     * Measures and lays out the floor RecyclerView at 1000 by 100 pixels so its view holders
     * exist, because without a layout pass findViewHolderForAdapterPosition returns null. It runs
     * on every call, so the holders reflect the latest selection.
     */
    private static View botao(RecyclerView pisos, int posicao) {
        pisos.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        pisos.layout(0, 0, 1000, 100);
        return pisos.findViewHolderForAdapterPosition(posicao).itemView.findViewById(R.id.item_button);
    }

    @Test
    public void aFloorButtonShowsSelectedAndTheFilterPickerReturnsTheKindsKept() {
        PlantaActivity planta = Telas.menu(Telas.home(), R.id.menu_planta, PlantaActivity.class);
        ListView lista = planta.findViewById(R.id.planta_lista);
        // All eight entries show before any floor is picked.
        assertEquals(8, Telas.linhas(lista).size());

        RecyclerView pisos = planta.findViewById(R.id.planta_pisos);
        // After clicking position 2, only that button is selected and the list keeps the three
        // upper-floor entries.
        botao(pisos, 2).performClick();
        assertTrue(botao(pisos, 2).isSelected());
        assertFalse(botao(pisos, 0).isSelected());
        assertEquals(Arrays.asList("Piso Superior - Sabor do Piauí", "Piso Superior - Café Cajuína", "Piso Superior - Banheiro"), Telas.linhas(lista));

        shadowOf(planta).clickMenuItem(R.id.menu_bt_filtrar);
        Intent filtrar = shadowOf(planta).getNextStartedActivity();
        ListarFiltrosDaPlantaActivity filtros = Robolectric.buildActivity(ListarFiltrosDaPlantaActivity.class, filtrar).setup().get();
        ((ListView) filtros.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        // Applies the filter after checking the first kind in the picker's list, then hands the
        // picker's result back to the plan as if Android had delivered it.
        shadowOf(filtros).clickMenuItem(R.id.menu_bt_aplicar);
        shadowOf(planta).receiveResult(filtrar, shadowOf(filtros).getResultCode(), shadowOf(filtros).getResultIntent());

        // Only one entry survives both the floor choice and the kind that was kept.
        assertEquals(Arrays.asList("Piso Superior - Banheiro"), Telas.linhas(lista));
    }
}
