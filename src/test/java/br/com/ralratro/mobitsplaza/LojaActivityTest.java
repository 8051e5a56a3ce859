/*
 * Robolectric tests for a store page opened with only its id, as a floor plan or notification
 * opens it: fetching the store, the invite menu, its coupons and promotion buttons, recreation,
 * the error for a store the server lacks, and the offers screen with its photos and empty state.
 * Most steps wait for lojaFragment and its view, because the page's buttons live in that fragment
 * and exist only after the fetch. The loja helper builds the page, ofertas goes on to the offers
 * screen.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.util.ArrayList;

import model.Loja;
import model.Promocao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.StandIn;
import testsupport.Telas;

@RunWith(RobolectricTestRunner.class)
public class LojaActivityTest {

    @Rule public final StandIn standIn = new StandIn();

    /** The store page as the floor plan or a notification opens it: only the store's id is known. */
    private static LojaActivity loja(int id) {
        Loja loja = new Loja();
        loja.id = id;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LojaActivity.class).putExtra("loja", loja);
        // The store is fetched by this id once the page starts.
        return Robolectric.buildActivity(LojaActivity.class, intent).setup().get();
    }

    @Test
    public void aStoreFetchedByIdShowsItsDetailsTheInviteOfAFoodStoreItsCouponsAndItsPromotion() {
        LojaActivity tela = loja(2);
        // The buttons and details below are in the store fragment, which appears only once the
        // fetch returns.
        StandIn.waitFor(() -> tela.lojaFragment != null && tela.lojaFragment.getView() != null);

        assertEquals("Todos os dias, 11h às 23h. Aceita reservas.", ((TextView) tela.findViewById(R.id.loja_detalhes)).getText().toString());
        // The invite menu shows a dialog of channels; the tap on item 1 leads to an SMS intent
        // whose body names the store.
        shadowOf(tela).clickMenuItem(R.id.menu_bt_convidar);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent convite = shadowOf(tela).getNextStartedActivity();
        assertTrue(convite.getStringExtra("sms_body").contains("Sabor do Piauí"));

        // The coupons button hands the same store, by id, to the store's coupon list.
        tela.findViewById(R.id.loja_cupons).performClick();
        Intent cupons = shadowOf(tela).getNextStartedActivity();
        assertEquals(ListarCuponsTipoActivity.class.getName(), cupons.getComponent().getClassName());
        assertEquals(2, ((Loja) cupons.getParcelableExtra("loja")).id);

        // The store's promotion opens the promotion screen carrying that promotion as an extra.
        tela.findViewById(R.id.loja_promocao).performClick();
        Intent promocao = shadowOf(tela).getNextStartedActivity();
        assertEquals(PromocaoActivity.class.getName(), promocao.getComponent().getClassName());
        assertEquals("Dia dos Namorados", ((Promocao) promocao.getParcelableExtra("promocao")).nome);

        // Recreated (e.g. turned), the page holds one store fragment.
        ActivityController<LojaActivity> pagina = Robolectric.buildActivity(LojaActivity.class, tela.getIntent()).setup();
        // Waits for the fragment before recreating, so recreation has a store fragment to restore.
        StandIn.waitFor(() -> pagina.get().lojaFragment != null && pagina.get().lojaFragment.getView() != null);
        pagina.recreate();
        StandIn.waitFor(() -> pagina.get().lojaFragment != null && pagina.get().lojaFragment.getView() != null);
        // Counts only the details slot: a recreation that added a new fragment beside the restored
        // one would make this 2.
        assertEquals(1, pagina.get().getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.lojas_detalhes_frag).count());
    }

    @Test
    public void aStoreTheStandInLacksShowsTheErrorSnackbar() {
        // A store the server lacks; the page shows the error snackbar text and must not close.
        LojaActivity tela = loja(99);
        ArrayList<View> erro = new ArrayList<>();
        // Polls the whole window for the error text; the list only grows between polls, so a
        // single match ends the wait.
        StandIn.waitFor(() -> {
            tela.getWindow().getDecorView().findViewsWithText(erro, tela.getString(R.string.erro_buscar_dados_lojas), View.FIND_VIEWS_WITH_TEXT);
            return !erro.isEmpty();
        });
        assertFalse(tela.isFinishing());
    }

    /** The offers screen the store page's showcase button opens. */
    private static ListarOfertasActivity ofertas(int id) {
        LojaActivity tela = loja(id);
        StandIn.waitFor(() -> tela.lojaFragment != null && tela.lojaFragment.getView() != null);
        tela.findViewById(R.id.loja_ofertas).performClick();
        return Telas.abrir(tela, ListarOfertasActivity.class);
    }

    @Test
    public void aRestaurantsMenuListsItsOffersAndATapOpensTheOffersPhotos() {
        ListarOfertasActivity tela = ofertas(2);
        // The offers screen of this restaurant is titled "Cardápio", checked on its action bar.
        assertEquals("Cardápio", tela.getSupportActionBar().getTitle().toString());
        // The list view exists only after the offers load, so the null check guards the cast and
        // the count of 2 confirms both offers arrived.
        StandIn.waitFor(() -> tela.findViewById(android.R.id.list) != null && ((ListView) tela.findViewById(android.R.id.list)).getCount() == 2);

        ((ListView) tela.findViewById(android.R.id.list)).performItemClick(null, 1, 1);
        GaleriaFotosOfertaActivity galeria = Telas.abrir(tela, GaleriaFotosOfertaActivity.class);
        // Position 1, the second offer, opens its photo gallery titled with that offer's name.
        assertEquals("Maria Isabel", ((TextView) galeria.findViewById(R.id.detalhe_titulo)).getText().toString());
    }

    @Test
    public void aStoreWithNoOffersShowsTheEmptyState() {
        // This store has no offers, so the offers screen shows the empty-list message.
        ListarOfertasActivity tela = ofertas(4);
        StandIn.waitFor(() -> tela.findViewById(R.id.mensagem_estado_texto) != null);
        assertEquals(tela.getString(R.string.lista_vazia), ((TextView) tela.findViewById(R.id.mensagem_estado_texto)).getText().toString());
    }
}
