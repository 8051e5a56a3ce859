/*
 * Checks the two lists in ConhecaFidelidadeActivity: the modalities carousel and the coupons of
 * the chosen modality. Reached from the home loyalty button by a signed-in client, it shows both
 * modalities, marks the client's own and lists its coupons. Reached from the loyalty menu with the
 * served mall data cut down to one modality, it hides the carousel and still shows that modality's
 * coupons.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import br.com.ralratro.mobitsplaza.app.DestaquesActivity;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Conta;
import testsupport.Telas;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ConhecaFidelidadeActivityTest {

    @Rule public final StandIn standIn = new StandIn();

    /** The modalities' list and the chosen modality's coupons, once they show. */
    private static RecyclerView[] listas(ConhecaFidelidadeActivity tela) {
        RecyclerView cupons = tela.findViewById(R.id.cupons_modalidades_recycler_view);
        // The coupons adapter is set only once the data has arrived. Idling the main looper
        // afterwards lets the pending layout bind the rows before they are counted.
        StandIn.waitFor(() -> cupons.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // Index 0 is the carousel and index 1 is the coupons list. Both tests read them in that
        // order.
        return new RecyclerView[]{tela.findViewById(R.id.modalidades_recycle_view), cupons};
    }

    @Test
    public void theCarouselShowsTheModalitiesWithTheClientsOwnAndItsCoupons() {
        Conta.entrar("maria@example.com", "segredo123");
        DestaquesActivity home = Telas.home();
        Telas.clicar(home, R.string.home_fidelidade_be);
        RecyclerView[] listas = listas(Telas.abrir(home, ConhecaFidelidadeActivity.class));

        assertEquals(2, listas[0].getAdapter().getItemCount());
        ArrayList<View> marcada = new ArrayList<>();
        // Exactly one bound carousel item carries the "Sua modalidade" label, the one that belongs
        // to the client.
        listas[0].findViewsWithText(marcada, "Sua modalidade", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, marcada.size());
        assertEquals(2, listas[1].getAdapter().getItemCount());
    }

    @Test
    public void oneModalityShowsItsCouponsWithoutTheCarousel() throws Exception {
        // Reads the served mall.json from the test resources as UTF-8, removes the second modality
        // and serves the edited copy under the same name. Every screen opened after this reads
        // only one modality.
        JSONObject mall = new JSONObject(new String(StandIn.class.getResourceAsStream("/stubserver/mall.json").readAllBytes(), "UTF-8"));
        mall.getJSONArray("modalidades").remove(1);
        standIn.serve("mall.json", mall.toString());
        LoginFidelidadeActivity entrada = Telas.menu(Telas.home(), R.id.menu_fidelidade, LoginFidelidadeActivity.class);
        Telas.clicar(entrada, R.string.fidelidade_conheca);
        RecyclerView[] listas = listas(Telas.abrir(entrada, ConhecaFidelidadeActivity.class));

        // With a single modality the carousel is not shown at all, yet its coupons still load.
        assertFalse(listas[0].isShown());
        assertEquals(2, listas[1].getAdapter().getItemCount());
    }
}
