/*
 * Robolectric tests for favourite stores: marking one with the star on the store page, opening one
 * from the favourites list, and removing favourites the server no longer has. The favoritos helper
 * seeds the local FavoritesDao before any screen opens, lista waits for the list to reach a row
 * count, and excluir taps a row and confirms the removal dialog. Row counts are always twice the
 * number of favourites here: one favourite gives 2 rows, two give 4.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.plaza.data.FavoriteItem;
import app.plaza.data.FavoritesDao;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import model.Loja;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.StandIn;
import testsupport.Telas;

@RunWith(RobolectricTestRunner.class)
public class ListarFavoritosActivityTest {

    @Rule public final StandIn standIn = new StandIn();

    /**
     * The list view exists only once the favourites load, so the null check guards the cast;
     * returning only at the expected count keeps row positions stable for the clicks.
     */
    private static ListView lista(ListarFavoritosActivity tela, int linhas) {
        StandIn.waitFor(() -> tela.findViewById(android.R.id.list) != null && ((ListView) tela.findViewById(android.R.id.list)).getCount() == linhas);
        return tela.findViewById(android.R.id.list);
    }

    @Test
    public void theStarMakesAStoreAFavouriteThatOpensFetchedFromTheList() {
        // Only the id is set, so the page must fetch the rest of the store before the star can be
        // used.
        Loja livraria = new Loja();
        livraria.id = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LojaActivity.class).putExtra("loja", livraria);
        LojaActivity loja = Robolectric.buildActivity(LojaActivity.class, intent).setup().get();
        // The star is in the store fragment, which exists only after the fetch; clicking earlier
        // would find no checkbox.
        StandIn.waitFor(() -> loja.lojaFragment != null && loja.lojaFragment.getView() != null);
        ((CheckBox) loja.findViewById(R.id.loja_favorita)).performClick();

        // Opened from the store page's menu, so the favourite just saved is what the list shows.
        ListarFavoritosActivity favoritos = Telas.menu(loja, R.id.menu_favoritos, ListarFavoritosActivity.class);
        lista(favoritos, 2).performItemClick(null, 1, 1);
        // Opening a favourite fetches the store first, so the intent is started only later; the
        // detalhes checked below were never set on the saved item, which shows they came from the
        // fetch.
        StandIn.waitFor(() -> shadowOf(favoritos).peekNextStartedActivity() != null);
        Intent aberta = shadowOf(favoritos).getNextStartedActivity();
        assertTrue(aberta.getBooleanExtra("veioDeFavoritos", false));
        assertEquals("Seg a sáb, 10h às 22h. Dom, 14h às 20h.", ((Loja) aberta.getParcelableExtra("loja")).detalhes);
    }

    @Test
    public void removingAFavouriteTheServerNoLongerHasRemovesThatStoreOnly() throws Exception {
        // Store 1 is one the server knows and 99 one it lacks; with both saved the list shows 4
        // rows, and row 3 is store 99.
        FavoritesDao dao = favoritos(1, 99);
        ListarFavoritosActivity favoritos = Telas.menu(Telas.home(), R.id.menu_favoritos, ListarFavoritosActivity.class);
        excluir(lista(favoritos, 4), 3);

        // After the removal the list drops back to 2 rows, and the DAO must still hold store 1
        // while store 99 is gone.
        lista(favoritos, 2);
        assertNotNull(dao.findByLojaId(1));
        assertNull(dao.findByLojaId(99));
    }

    @Test
    public void removingTheLastFavouriteShowsTheMessageInPlaceOfTheList() throws Exception {
        // A single favourite, and one the server lacks, so confirming its removal empties the
        // list.
        favoritos(99);
        ListarFavoritosActivity favoritos = Telas.menu(Telas.home(), R.id.menu_favoritos, ListarFavoritosActivity.class);
        excluir(lista(favoritos, 2), 1);

        StandIn.waitFor(() -> Telas.mostra(favoritos, favoritos.getString(R.string.nao_ha_favoritos)));
        // The empty-state message replaces the list, so the list fragment's view must no longer be
        // shown.
        assertFalse(favoritos.findViewById(R.id.favoritos_lista_frag).isShown());
    }

    /**
     * Saves straight to the DAO so the favourites exist before the screen reads them; id 1 gets
     * one name and any other id the other.
     */
    private static FavoritesDao favoritos(int... ids) throws Exception {
        FavoritesDao dao = new FavoritesDao(RuntimeEnvironment.getApplication());
        for (int id : ids) {
            FavoriteItem item = new FavoriteItem();
            item.lojaId = id;
            item.nome = id == 1 ? "Livraria Saber" : "Zabumba Discos";
            item.urlThumb = "";
            dao.save(item);
        }
        return dao;
    }

    /** Taps the row of a store the server lacks and confirms its removal. */
    private static void excluir(ListView lista, int linha) {
        // Tapping a store the server lacks raises a confirmation dialog instead of opening it; the
        // wait covers that fetch, and the positive button confirms.
        lista.performItemClick(null, linha, linha);
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
