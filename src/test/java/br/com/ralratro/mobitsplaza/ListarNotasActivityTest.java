/*
 * Robolectric test for fiscal receipts in the loyalty programme: a signed-in member opens the
 * receipts grid, sends a new receipt link through the send screen, sees it after the reload, and
 * is refused when sending it again. The enviar helper fills the link and presses the send button,
 * waiting for the progress dialog to close; the send screen's result is fed back to the grid by
 * hand, as Robolectric does not return it.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Conta;
import testsupport.Telas;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ListarNotasActivityTest {

    @Rule public final StandIn standIn = new StandIn();

    /**
     * The receipt link that is sent and later expected on the receipt's detail screen.
     */
    private static final String URL = "http://nfce.example.com/consulta?chave=22251200000000000001650010000007891000007890";

    /**
     * Searches for the send label inside the link field's parent and clicks the last view found
     * there, then waits for the progress dialog to close so the result code is final.
     */
    private static void enviar(TipoEnvioNotasActivity envio) {
        ArrayList<View> botao = new ArrayList<>();
        ((EditText) envio.findViewById(R.id.tipo_envio_notas_url)).setText(URL);
        ((View) envio.findViewById(R.id.tipo_envio_notas_url).getParent()).findViewsWithText(botao, envio.getString(R.string.nota_enviar), View.FIND_VIEWS_WITH_TEXT);
        botao.get(botao.size() - 1).performClick();
        StandIn.waitFor(() -> !envio.progressDialog.isShowing());
    }

    @Test
    public void aSentReceiptShowsInTheReloadedListAndASecondSendingIsRefused() {
        Conta.entrar("maria@example.com", "segredo123");
        // Reached from the drawer's loyalty entry; as a member, the account here opens the
        // programme screen directly.
        ProgramaDeFidelidadeActivity programa = Telas.menu(Telas.home(), R.id.menu_fidelidade, ProgramaDeFidelidadeActivity.class);
        Telas.clicar(programa, R.string.fidelidade_notas);
        ListarNotasActivity notas = Telas.abrir(programa, ListarNotasActivity.class);
        // notas stays null until the first load, so the size is read only after this wait.
        StandIn.waitFor(() -> notas.notas != null);
        assertEquals(2, notas.notas.size());

        shadowOf(notas).clickMenuItem(R.id.menu_bt_nova_nota);
        Intent pedido = shadowOf(notas).getNextStartedActivity();
        // Built from the very intent the menu started, so the result below can be matched to that
        // request.
        TipoEnvioNotasActivity envio = Robolectric.buildActivity(TipoEnvioNotasActivity.class, pedido).setup().get();
        enviar(envio);
        // Hands the send screen's result back to the grid, which then reloads its receipts.
        shadowOf(notas).receiveResult(pedido, shadowOf(envio).getResultCode(), null);
        StandIn.waitFor(() -> notas.notas.size() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grade = notas.findViewById(R.id.gridview);
        // Position 2 is the third receipt, the one just sent.
        grade.performItemClick(null, 2, 2);
        NotaActivity nota = Telas.abrir(notas, NotaActivity.class);
        assertEquals(URL, ((TextView) nota.findViewById(R.id.nota_detalhe_url)).getText().toString());

        // The same link sent again must be refused: the send screen ends with RESULT_CANCELED and
        // shows the refusal text.
        TipoEnvioNotasActivity outroEnvio = Robolectric.buildActivity(TipoEnvioNotasActivity.class, pedido).setup().get();
        enviar(outroEnvio);
        ArrayList<View> mensagem = new ArrayList<>();
        outroEnvio.getWindow().getDecorView().findViewsWithText(mensagem, "Nota já enviada", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(outroEnvio).getResultCode());
        assertFalse(mensagem.isEmpty());
    }
}
