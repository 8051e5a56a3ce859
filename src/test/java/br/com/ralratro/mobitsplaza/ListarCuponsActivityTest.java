/*
 * Robolectric tests that drive the coupon screens the way a user reaches them: from the home's
 * coupons button, from the drawer's "my coupons" entry and from a store page. The helpers share
 * one path: lista opens the paged list and waits until a given number of coupons has loaded,
 * buscar types a search, and emitir opens one coupon and issues it. Paging, search, category
 * filter, issuing, refusal of a repeat and opening an issued code are all checked against the
 * counts and texts the StandIn rule answers with.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.ListFragment;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.util.ArrayList;

import model.Loja;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Conta;
import testsupport.Telas;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ListarCuponsActivityTest {

    /**
     * Rule every test relies on: the screens below fetch through it, and its static waitFor polls
     * the conditions used throughout.
     */
    @Rule public final StandIn standIn = new StandIn();

    /**
     * Opens the list from the home's coupons button and returns only once exactly quantos coupons
     * are held, so callers start from a known first page.
     */
    private static ListarCuponsActivity lista(int quantos) {
        ListarCuponsActivity lista = Telas.tocar(Telas.home(), R.string.home_cupons, ListarCuponsActivity.class);
        StandIn.waitFor(() -> lista.cupons.size() == quantos);
        return lista;
    }

    /**
     * Sets the text before firing IME_ACTION_SEARCH, because the search reads the field when the
     * action arrives; an empty termo clears an earlier search.
     */
    private static void buscar(ListarCuponsActivity lista, String termo) {
        EditText busca = lista.findViewById(R.id.cupons_busca);
        busca.setText(termo);
        busca.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Taps the coupon's page, and issues the coupon on the screen it opens. */
    private static VerCupomActivity emitir(ListarCuponsActivity lista, String nome) {
        ArrayList<View> pagina = new ArrayList<>();
        // Finds the page views whose text contains nome; the match is a text view, and its parent
        // is the clickable page.
        lista.viewPager.findViewsWithText(pagina, nome, View.FIND_VIEWS_WITH_TEXT);
        ((View) pagina.get(0).getParent()).performClick();
        VerCupomActivity cupom = Telas.abrir(lista, VerCupomActivity.class);
        cupom.findViewById(R.id.ver_cupom_emitir).performClick();
        // Issuing is done once couponRequest returns to null, so the assertions that follow see
        // the finished result.
        StandIn.waitFor(() -> cupom.couponRequest == null);
        return cupom;
    }

    @Test
    public void theCouponsComeAPageAtATimeAndNarrowBySearchAndFilter() {
        // Loading is paged: the first page holds 3; moving to index 2 brings the total to 6 and
        // moving to index 5 to 7, so the last page here adds only one.
        ListarCuponsActivity lista = lista(3);
        lista.viewPager.setCurrentItem(2);
        StandIn.waitFor(() -> lista.cupons.size() == 6);
        lista.viewPager.setCurrentItem(5);
        StandIn.waitFor(() -> lista.cupons.size() == 7);

        buscar(lista, "dobro");
        StandIn.waitFor(() -> lista.cupons.size() == 1);
        assertEquals("Cajuína em dobro", lista.cupons.get(0).nome);
        // Clears the search first, otherwise the category filter would apply on top of the "dobro"
        // result.
        buscar(lista, "");
        ((Spinner) lista.findViewById(R.id.cupons_categorias)).setSelection(2);
        // Runs the main looper so the spinner's selection callback fires and starts the filtered
        // load.
        shadowOf(Looper.getMainLooper()).idle();
        StandIn.waitFor(() -> lista.cupons.size() == 2);
        assertEquals("20% em vestidos", lista.cupons.get(0).nome);
    }

    @Test
    public void anIssuedCouponShowsItsCodeAndIssuingItAgainTheServersRefusal() {
        Conta.entrar("joao@example.com", "joao2024");
        ListarCuponsActivity lista = lista(3);
        VerCupomActivity cupom = emitir(lista, "10% em livros");
        assertTrue(((TextView) cupom.findViewById(R.id.ver_cupom_codigo)).getText().toString().startsWith("Código: "));
        assertEquals(View.GONE, cupom.findViewById(R.id.ver_cupom_emitir).getVisibility());

        // The same coupon a second time: instead of a code, the latest dialog must carry the
        // server's refusal message.
        emitir(lista, "10% em livros");
        AlertDialog recusa = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Cupom já emitido", ((TextView) recusa.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void myCouponsOpenAnIssuedCouponWithItsCode() {
        Conta.entrar("maria@example.com", "segredo123");
        ListarMeusCuponsActivity meus = Telas.menu(Telas.home(), R.id.menu_meus_cupons, ListarMeusCuponsActivity.class);
        // The list fragment appears only after the coupons load, and idling then lets the list lay
        // out its rows before getChildAt is used.
        StandIn.waitFor(() -> meus.getSupportFragmentManager().findFragmentById(R.id.meus_cupons_lista_frag) != null);
        shadowOf(Looper.getMainLooper()).idle();
        ListView secoes = ((ListFragment) meus.getSupportFragmentManager().findFragmentById(R.id.meus_cupons_lista_frag)).getListView();
        // The row at index 2 is the "Utilizados" section title, so the row clicked just after, at
        // index 1, sits above that title.
        assertEquals("Utilizados", ((TextView) secoes.getChildAt(2).findViewById(R.id.secao_titulo)).getText().toString());
        secoes.performItemClick(secoes.getChildAt(1), 1, 1);

        CupomActivity cupom = Telas.abrir(meus, CupomActivity.class);
        assertEquals("A1B2C3D4", ((TextView) cupom.findViewById(R.id.cupom_emitido_codigo)).getText().toString());
    }

    /** As the store page's coupons button (LojaActivity.abrirCupons) opens them. */
    @Test
    public void aStoresCouponsOpenEachCoupon() {
        Loja loja = new Loja();
        loja.id = 3;
        loja.nome = "Moda Sertaneja";
        // Extras built the same way the store page's coupons button sends them: the store and the
        // flag veioDaLoja.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListarCuponsTipoActivity.class).putExtra("loja", loja).putExtra("veioDaLoja", true);
        ListarCuponsTipoActivity cupons = Robolectric.buildActivity(ListarCuponsTipoActivity.class, intent).setup().get();
        StandIn.waitFor(() -> cupons.cupons.size() == 2);
        ListView lista = cupons.findViewById(R.id.lista_simples);
        // A null view is enough because the click is dispatched by position; position 1 is the
        // second of the store's two coupons.
        lista.performItemClick(null, 1, 1);

        VerCupomActivity cupom = Telas.abrir(cupons, VerCupomActivity.class);
        assertEquals("Calçados 15% off", ((TextView) cupom.findViewById(R.id.detalhe_titulo)).getText().toString());
    }
}
