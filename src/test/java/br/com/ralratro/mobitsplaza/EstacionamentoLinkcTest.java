/*
 * Runs the parking flow for a Linkc garage. Before each test a new framework is built,
 * TipoEstacionamento is set to LINKC and a client is signed in. On the parking screen, "Pagar
 * estacionamento" opens the framework's EstacionamentoLinkcActivity; querying a ticket there opens
 * PagarTicketLinkcActivity, and paying opens the app's ReciboLinkcActivity. The tests cover a card
 * kept per client for later tickets and its removal, both receipts lists leading to the app's
 * receipt screen, refusal of a bad scanned code or an unknown ticket, and a single renewal of an
 * expired Linkc token.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Telas.aberta;
import static testsupport.Telas.clicar;
import static testsupport.Telas.consultar;
import static testsupport.Telas.entrar;
import static testsupport.Telas.mensagem;
import static testsupport.Telas.mostra;
import static testsupport.Telas.tocar;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import barcode.BarcodeResult;

import br.com.ralratro.frameworkestacionamento.EstacionamentoLinkcActivity;
import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.frameworkestacionamento.PagarTicketLinkcActivity;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import model.ClientInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import parking.CardPreferences;

import testsupport.StandIn;
import testsupport.Telas;
import testsupport.TipoEstacionamento;

/** The mall whose garage is Linkc: its ticket, payment, kept card and receipts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TipoEstacionamento.class)
public class EstacionamentoLinkcTest {

    @Rule public final StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void garagemLinkc() throws Exception {
        Telas.novoFramework();
        TipoEstacionamento.tipo = MBFrameworkEstacionamento.LINKC;
        entrar("maria@example.com", "segredo123");
    }

    /**
     * Builds a new parking screen on every call, so each navigation starts from a clean screen.
     */
    private EstacionamentoActivity hub() {
        return Robolectric.buildActivity(EstacionamentoActivity.class).setup().get();
    }

    /** The parking screen's "Pagar estacionamento": the framework's Linkc ticket screen. */
    private EstacionamentoLinkcActivity ticket() {
        clicar(hub(), R.string.estacionamento_pagar);
        return aberta(EstacionamentoLinkcActivity.class);
    }

    /**
     * The payment screen opens only when the server knows the queried ticket. If it does not,
     * aberta has nothing to pick up.
     */
    private PagarTicketLinkcActivity pagamento(EstacionamentoLinkcActivity tela, String numero) {
        consultar(tela, numero);
        return aberta(PagarTicketLinkcActivity.class);
    }

    /**
     * Fills card number, expiry and CVV, the fields the Linkc payment form asks for.
     */
    private static void cartao(PagarTicketLinkcActivity pagamento, String numero) {
        ((EditText) pagamento.findViewById(R.id.pagamento_cartao_numero)).setText(numero);
        ((EditText) pagamento.findViewById(R.id.pagamento_cartao_validade)).setText("12/30");
        ((EditText) pagamento.findViewById(R.id.pagamento_cartao_cvv)).setText("123");
    }

    @Test
    public void aTicketIsPaidWithACardKeptForTheNextTicketAndItsReceiptShows() {
        EstacionamentoLinkcActivity tela = ticket();
        consultar(tela, "30010");
        // The short number is refused with the Linkc ticket-format message, and the same ticket
        // screen stays usable for the next query.
        assertEquals(app.getString(R.string.numero_ticket_incorreto_linkc), mensagem());

        PagarTicketLinkcActivity pagamento = pagamento(tela, "300100201");
        assertTrue(mostra(pagamento, "R$ 8,00"));
        cartao(pagamento, "4111111111111111");
        ((CheckBox) pagamento.findViewById(R.id.pagamento_salvar_cartao)).setChecked(true);
        pagamento.findViewById(R.id.pagamento_botao_pagar).performClick();
        assertTrue(mostra(aberta(ReciboLinkcActivity.class), "Ticket 300100201"));

        PagarTicketLinkcActivity outro = pagamento(tela, "300100203");
        // The next ticket shows the kept card by its last four digits, so payment goes ahead
        // without filling the form again.
        assertTrue(mostra(outro, "•••• 1111"));
        outro.findViewById(R.id.pagamento_botao_pagar).performClick();
        assertTrue(mostra(aberta(ReciboLinkcActivity.class), "Ticket 300100203"));
    }

    @Test
    public void removingTheKeptCardBringsBackTheCardForm() {
        String cliente = new ClientInfo(app).getUserId();
        // The kept card is stored under the client's user id. With one stored, the payment screen
        // opens with the card form hidden.
        CardPreferences.saveLinkedMaskedCard(app, cliente, "•••• 4242");
        PagarTicketLinkcActivity pagamento = pagamento(ticket(), "300100201");
        assertEquals(View.GONE, pagamento.cardFormLayout.getVisibility());

        pagamento.findViewById(R.id.pagamento_remover_cartao).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, pagamento.cardFormLayout.getVisibility());
        // Removal both shows the form again and clears the stored card for that client.
        assertEquals("", CardPreferences.getLinkedMaskedCard(app, cliente));
    }

    @Test
    public void theReceiptsOfTheAppAndOfTheFrameworkListThePayments() {
        clicar(hub(), R.string.estacionamento_recibos);
        ExtratoLinkcActivity extrato = aberta(ExtratoLinkcActivity.class);
        // Taps the first receipt in the app's own receipts list.
        tocar(extrato, R.id.extrato_lista_frag, 0);
        assertTrue(mostra(aberta(ReciboLinkcActivity.class), "Ticket 300099801"));

        EstacionamentoLinkcActivity tela = ticket();
        shadowOf(tela).clickMenuItem(R.id.mb_menu_extrato);
        // The framework has its own ExtratoLinkcActivity with the same simple name, so the full
        // name is needed here.
        br.com.ralratro.frameworkestacionamento.ExtratoLinkcActivity doFramework = aberta(br.com.ralratro.frameworkestacionamento.ExtratoLinkcActivity.class);
        // Tapping a receipt in the framework's list still opens the app's ReciboLinkcActivity.
        tocar(doFramework, R.id.extrato_lista_frag, 1);
        assertTrue(mostra(aberta(ReciboLinkcActivity.class), "Ticket 300099655"));
    }

    @Test
    public void aScannedCodeOutsideTheDigitLimitsOrAnUnknownTicketIsRefused() {
        EstacionamentoLinkcActivity tela = ticket();
        tela.findViewById(R.id.estacionamento_scanner_ticket).performClick();
        // Clicking the scanner starts another screen. Its intent is handed back with result code 0
        // and a Barcode extra holding a seven-digit code, which the ticket screen refuses with its
        // scan-error message.
        shadowOf(tela).receiveResult(shadowOf(app).getNextStartedActivity(), 0, new Intent().putExtra("Barcode", new BarcodeResult("1234567", 256)));
        assertEquals(app.getString(R.string.mb_erro_ao_escanear_ticket), mensagem());

        // Dismisses the error dialog so that the next message read belongs to the following query.
        ShadowDialog.getLatestDialog().dismiss();
        consultar(tela, "300100299");
        // A well-formed ticket that the server does not know gets the not-found message instead.
        assertEquals(app.getString(R.string.mb_erro_conexao_ticket_nao_encontrado), mensagem());
    }

    @Test
    public void anExpiredLinkcTokenIsRenewedOnce() {
        SharedPreferences prefs = app.getSharedPreferences(app.getString(R.string.shared_pref_prefix), 0);
        // Stores a token whose expiry is one second in the past, so the first query has to replace
        // it.
        prefs.edit().putString("linkc_token", "vencido").putLong("linkc_token_exp", System.currentTimeMillis() - 1000).commit();
        EstacionamentoLinkcActivity tela = ticket();
        pagamento(tela, "300100201");
        // Reads the token right after the first query has renewed it.
        String renovado = prefs.getString("linkc_token", "");
        pagamento(tela, "300100203");

        assertNotEquals("vencido", renovado);
        // The second query keeps the renewed token, so renewal happens once and not on every
        // request.
        assertEquals(renovado, prefs.getString("linkc_token", ""));
    }
}
