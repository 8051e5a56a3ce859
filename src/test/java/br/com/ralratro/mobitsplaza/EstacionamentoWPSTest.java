/*
 * Exercises the WPS garage path of the parking framework from end to end: ticket lookup by typed
 * or scanned number, pricing, promotions and app coupons, Pix and card payment, receipts and
 * invoices, and the framework's start-up guards. Every request goes to the StandIn rule's local
 * server. banco posts to its Pix endpoint to act as the payer's bank, and cupomEm runs CuponsTask
 * against it to see which section holds a coupon. Screens are chained by hand with aberta and
 * receiveResult. waitFor and main-looper idling let asynchronous calls and polling finish before
 * each assertion.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Telas.aberta;
import static testsupport.Telas.clicar;
import static testsupport.Telas.entrar;
import static testsupport.Telas.mensagem;
import static testsupport.Telas.mostra;
import static testsupport.Telas.tocar;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.ListFragment;

import app.api.CuponsTask;
import app.parking.WpsFragment;

import br.com.ralratro.frameworkestacionamento.ComprovantePagamentoEstacionamentoActivity;
import br.com.ralratro.frameworkestacionamento.EstacionamentoWPSActivity;
import br.com.ralratro.frameworkestacionamento.ExibirSiteActivity;
import br.com.ralratro.frameworkestacionamento.ExtratoWPSActivity;
import br.com.ralratro.frameworkestacionamento.ListarCuponsEstacionamentoWPSActivity;
import br.com.ralratro.frameworkestacionamento.ListarPromocoesEstacionamentoWPSActivity;
import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.frameworkestacionamento.NFEActivity;
import br.com.ralratro.frameworkestacionamento.PagarTicketPixWPSActivity;
import br.com.ralratro.frameworkestacionamento.PagarTicketWPSActivity;
import br.com.ralratro.frameworkestacionamento.PromocaoEstacionamentoWPSActivity;
import br.com.ralratro.frameworkestacionamento.ReciboWPSActivity;
import br.com.ralratro.frameworkestacionamento.modelo.EstacionamentoPreferences;
import br.com.ralratro.frameworkestacionamento.modelo.MBCupomEstacionamentoWPS;
import br.com.ralratro.frameworkestacionamento.modelo.MBGaragemNepos;
import br.com.ralratro.frameworkestacionamento.modelo.MBGaragemWPS;
import br.com.ralratro.frameworkestacionamento.modelo.MBMeioPagamento;
import br.com.ralratro.frameworkestacionamento.modelo.PromocaoEstacionamentoWPS;
import br.com.ralratro.mobitsplaza.app.DestaquesActivity;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import barcode.BarcodeResult;

import dados.Ticket;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import model.Cupom;
import model.TransacaoPix;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import shopping.AccountSession;
import shopping.Secao;

import testsupport.RecordedAnalytics;
import testsupport.StandIn;
import testsupport.Telas;

@RunWith(RobolectricTestRunner.class)
public class EstacionamentoWPSTest {

    /**
     * A fresh rule per test. Its PORT, waitFor and run are used throughout, and its restart is
     * what expires the session in the last test.
     */
    @Rule public final StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void novoFramework() throws Exception {
        // Only the framework is reset here. Sign-in is left to each test, since some tests drive
        // the framework with no session.
        Telas.novoFramework();
    }

    private EstacionamentoActivity hub() {
        // setup() runs the hub up to resume, so its buttons and garage settings are ready.
        return Robolectric.buildActivity(EstacionamentoActivity.class).setup().get();
    }

    /** The parking screen's "Pagar estacionamento": the framework's ticket lookup inside the app. */
    private FrameworkEstacionamentoFragmentActivity estacionamento(Activity hub) {
        clicar(hub, R.string.estacionamento_pagar);
        return aberta(FrameworkEstacionamentoFragmentActivity.class);
    }

    private PagarTicketWPSActivity consultar(Activity tela, String numero) {
        // Submits the number through the shared helper. A known WPS ticket opens the payment
        // screen returned here.
        Telas.consultar(tela, numero);
        return aberta(PagarTicketWPSActivity.class);
    }

    private static void bancoPaga(String identificador) throws Exception {
        banco(identificador, "pagar");
    }

    /** The payer's bank pays ("pagar") or cancels ("cancelar") a pending Pix. */
    private static void banco(String identificador, String acao) throws Exception {
        // The Pix endpoint is keyed by the identifier that the payment screen received in its
        // TransacaoPix.
        HttpURLConnection pix = (HttpURLConnection) new URL("http://127.0.0.1:" + StandIn.PORT + "/wps/pix/" + identificador + "/" + acao).openConnection();
        pix.setRequestMethod("POST");
        // A non-200 answer fails the test here, before any screen is checked.
        assertEquals(200, pix.getResponseCode());
    }

    @Test
    public void theHomesParkingStartsTheFrameworkForTheMallsGarage() {
        entrar("maria@example.com", "segredo123");
        DestaquesActivity home = Robolectric.buildActivity(DestaquesActivity.class).setup().get();
        // The home's parking entry opens EstacionamentoActivity, which is then driven like the
        // hub.
        home.irParaEstacionamento(null);
        FrameworkEstacionamentoFragmentActivity tela = estacionamento(aberta(EstacionamentoActivity.class));

        assertTrue(tela.getSupportFragmentManager().findFragmentById(R.id.estacionamento_container) instanceof WpsFragment);
        // Starting the flow stores WPS as the active parking type.
        assertEquals(MBFrameworkEstacionamento.WPS, EstacionamentoPreferences.getEstacionamentoAtivado(app));
        // Garage 42 is the code the test also uses for the pending-Pix garage below.
        assertEquals(42, MBFrameworkEstacionamento.getInstance(app).getGaragem());
    }

    @Test
    public void aBlockedGarageOpensNothingOnceTheServerSaidSo() {
        // The hub is built only to supply a context for getInstance.
        MBFrameworkEstacionamento framework = MBFrameworkEstacionamento.getInstance(hub());
        // Garage 43 has its own tracking key, so its blocked flag is stored apart from any other
        // garage's.
        MBGaragemWPS bloqueada = new MBGaragemWPS(43, app.getString(R.string.base_url_wps), "wps-senha-43", "TRK-WPS-43");
        // A one-slot array lets the lambda record the error it receives.
        String[] erro = new String[1];
        // The first call reaches the server. The wait below holds until the blocked flag is saved
        // under TRK-WPS-43.
        framework.iniciarWPSParaExibirExtrato(bloqueada, "cliente", mensagem -> erro[0] = mensagem);
        StandIn.waitFor(() -> app.getSharedPreferences(app.getString(R.string.shared_pref_bloqueio_gragem), 0).getBoolean("TRK-WPS-43", false));
        // Discards whatever the first call started, so the null check below covers only the second
        // call.
        shadowOf(app).clearNextStartedActivities();

        // The second call finds the stored flag and reports an error instead of starting a screen.
        framework.iniciarWPSParaExibirExtrato(bloqueada, "cliente", mensagem -> erro[0] = mensagem);
        StandIn.waitFor(() -> erro[0] != null);

        assertNull(shadowOf(app).getNextStartedActivity());
        // Only the end of the message is fixed, so any prefix passes.
        assertTrue(erro[0].endsWith("Garagem Bloqueada"));

        // A Nepos garage started next is governed by its own block, not the WPS garage's.
        framework.iniciarNeposComGaragem(new MBGaragemNepos(app.getString(R.string.base_url_nepos), "EST-01", "TRK-NEP-01", 30), "cliente", mensagem -> erro[0] = mensagem);
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aPendingPixTheHostOpensIsPaidOnOneScreenEvenAfterRecreation() {
        MBFrameworkEstacionamento framework = MBFrameworkEstacionamento.getInstance(hub());
        MBGaragemWPS garagem = new MBGaragemWPS(42, app.getString(R.string.base_url_wps), "wps-senha-42", "TRK-WPS-42");
        // Opens an existing Pix (PIX-1) directly, with no ticket lookup. The arguments follow
        // iniciarWPSParaExibirTransacao's order.
        framework.iniciarWPSParaExibirTransacao(garagem, "pix-copia-e-cola", "PIX-1", null, new Date(), 0, null, null, 800, 0, null, "cliente", false, new ArrayList<>(), mensagem -> { });
        // Builds the activity from the intent the framework started. Once set up, it forwards to
        // the Pix payment screen.
        ActivityController<EstacionamentoWPSActivity> tela = Robolectric.buildActivity(EstacionamentoWPSActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertEquals(PagarTicketPixWPSActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Recreating the activity, as on a configuration change, must not start the Pix screen
        // again.
        tela.recreate();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aTypedOrScannedTicketIsPricedForPaymentAndAnUnknownOneIsRefused() {
        entrar("maria@example.com", "segredo123");
        FrameworkEstacionamentoFragmentActivity tela = estacionamento(hub());

        assertTrue(mostra(consultar(tela, "100200300"), "Valor a pagar: R$ 8,00"));
        // The scanner button starts a scan. Its result is replaced by a BarcodeResult carrying the
        // ticket number.
        tela.findViewById(R.id.estacionamento_scanner_ticket).performClick();
        shadowOf(tela).receiveResult(shadowOf(app).getNextStartedActivity(), 0, new Intent().putExtra("Barcode", new BarcodeResult("100200301", 256)));
        assertTrue(mostra(aberta(PagarTicketWPSActivity.class), "Valor a pagar: R$ 14,00"));
        ((EditText) tela.findViewById(R.id.estacionamento_numero_ticket)).setText("12");
        tela.findViewById(R.id.estacionamento_consultar_ticket).performClick();
        assertEquals(app.getString(R.string.mb_erro_conexao_ticket_nao_encontrado), mensagem());
    }

    @Test
    public void aGrantedDiscountLowersTheAmountDue() {
        entrar("maria@example.com", "segredo123");
        PagarTicketWPSActivity pagamento = consultar(estacionamento(hub()), "100200301");
        pagamento.findViewById(R.id.pagamento_botao_descontos).performClick();
        ListarPromocoesEstacionamentoWPSActivity promocoes = aberta(ListarPromocoesEstacionamentoWPSActivity.class);
        // Picks the first promotion offered for this ticket.
        tocar(promocoes, R.id.promocoes_estacionamento_lista_frag, 0);
        PromocaoEstacionamentoWPSActivity promocao = aberta(PromocaoEstacionamentoWPSActivity.class);
        promocao.findViewById(R.id.promocao_estacionamento_bt_utilizar_desconto).performClick();
        // Using the discount calls the server, and the screen finishes itself once the call
        // returns.
        StandIn.waitFor(promocao::isFinishing);
        // Results flow back one level at a time: promotion to list, then list to payment.
        shadowOf(promocoes).receiveResult(promocao.getIntent(), Activity.RESULT_OK, shadowOf(promocao).getResultIntent());
        shadowOf(pagamento).receiveResult(promocoes.getIntent(), Activity.RESULT_OK, shadowOf(promocoes).getResultIntent());

        // The discount of R$ 7,50 on the R$ 14,00 ticket leaves R$ 6,50. The amount is recomputed
        // after a server call, hence the wait.
        StandIn.waitFor(() -> mostra(pagamento, "Valor a pagar: R$ 6,50"));
        assertTrue(mostra(pagamento, "Desconto: R$ 7,50"));
    }

    @Test
    public void aDiscountLeavingLessThanTheMinimumIsNotGiven() {
        entrar("maria@example.com", "segredo123");
        PagarTicketWPSActivity pagamento = consultar(estacionamento(hub()), "100200300");
        pagamento.findViewById(R.id.pagamento_botao_descontos).performClick();
        // Skips the promotion screens: the result carries a Ticket whose promotion has only id 11.
        Ticket comDesconto = new Ticket();
        comDesconto.promocao = new PromocaoEstacionamentoWPS();
        comDesconto.promocao.setIdPromocao(11);
        shadowOf(pagamento).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("ticket", comDesconto));

        // Applying promotion 11 to this R$ 8,00 ticket would leave less than the minimum, so the
        // server refuses it.
        StandIn.waitFor(() -> mostra(pagamento, app.getString(R.string.mb_desconto_abaixo_valor_minimo)));
        assertTrue(mostra(pagamento, "Valor a pagar: R$ 8,00"));
        pagamento.findViewById(R.id.pagamento_botao_pagar).performClick();
        TransacaoPix pix = aberta(PagarTicketPixWPSActivity.class).getIntent().getParcelableExtra("transacao_pix");
        // The Pix code carries the full 8.00, so the refused discount was not applied later
        // either.
        assertTrue(pix.codigo.contains("8.00"));
    }

    /** Applies the app's first coupon to the payment. */
    private PagarTicketWPSActivity comCupom(PagarTicketWPSActivity pagamento) {
        // The apply button sits inside valorAPagarView and opens the coupon list.
        pagamento.valorAPagarView.botaoAplicar.performClick();
        ListarCuponsEstacionamentoWPSActivity cupons = aberta(ListarCuponsEstacionamentoWPSActivity.class);
        ListView lista = ((ListFragment) cupons.getSupportFragmentManager().findFragmentById(R.id.promocoes_estacionamento_lista_frag)).getListView();
        // A long press on the first row picks it. The listener is called directly because no row
        // view exists, hence the null.
        lista.getOnItemLongClickListener().onItemLongClick(lista, null, 0, 0);
        // Hands the chosen coupon back to the payment screen.
        shadowOf(pagamento).receiveResult(cupons.getIntent(), Activity.RESULT_OK, shadowOf(cupons).getResultIntent());
        return pagamento;
    }

    @Test
    public void aCouponOfTheAppLowersTheAmountDue() {
        entrar("maria@example.com", "segredo123");
        PagarTicketWPSActivity pagamento = comCupom(consultar(estacionamento(hub()), "100200301"));

        // The coupon gives the same R$ 6,50 on the R$ 14,00 ticket as the promotion test, and its
        // name is shown beside the amount.
        StandIn.waitFor(() -> mostra(pagamento, "Valor a pagar: R$ 6,50"));
        assertTrue(mostra(pagamento, "(Estacionamento cortesia)"));
    }

    @Test
    public void aMinimumOverTheCouponMaximumStartsNothing() {
        EstacionamentoActivity hub = hub();
        MBFrameworkEstacionamento framework = MBFrameworkEstacionamento.getInstance(hub);
        // Sets the minimum one above the coupon maximum, so the check must reject the start.
        framework.setValorMinimoPagamentoComPromoWPS(MBFrameworkEstacionamento.WPS_VALOR_MAXIMO_PAGAMENTO_COM_CUPOM + 1);
        MBCupomEstacionamentoWPS cupom = new MBCupomEstacionamentoWPS();
        cupom.setIdDescontoWps(11);
        String[] erro = new String[1];
        // iniciarWPS checks this synchronously: the error is set before it returns, with no wait,
        // and nothing is started.
        framework.iniciarWPS(EstacionamentoActivity.garagemWPS(hub), "cliente", cupom, true, null,
                new ArrayList<>(Arrays.asList(new MBMeioPagamento(MBMeioPagamento.MBTipoPagamento.MBTipoPagamentoPix))), mensagem -> erro[0] = mensagem);

        assertTrue(erro[0].endsWith("Valor mínimo deve ser menor que 1 real."));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    @Config(shadows = RecordedAnalytics.class, instrumentedPackages = "com.google.firebase.analytics")
    public void aPixPaidByThePayerMovesToTheReceipt() throws Exception {
        entrar("maria@example.com", "segredo123");
        PagarTicketWPSActivity pagamento = consultar(estacionamento(hub()), "100200300");
        pagamento.findViewById(R.id.pagamento_botao_pagar).performClick();
        PagarTicketPixWPSActivity pix = aberta(PagarTicketPixWPSActivity.class);
        TransacaoPix transacao = pix.getIntent().getParcelableExtra("transacao_pix");
        // Copying puts the Pix code on the clipboard and logs copiar_item with the ticket number
        // as item_nome.
        pix.findViewById(R.id.pagamento_botao_copiar_codigo_pix).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(transacao.codigo, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("100200300", RecordedAnalytics.events.get("copiar_item").getString("item_nome"));

        // After the bank pays, five seconds of virtual main-looper time let the screen's polling
        // see the payment and open the receipt.
        bancoPaga(transacao.identificador);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ReciboWPSActivity recibo = aberta(ReciboWPSActivity.class);

        assertTrue(pix.isFinishing());
        assertTrue(mostra(recibo, "Valor pago: R$ 8,00"));
    }

    @Test
    public void anUnpaidPixLeftIsOfferedOnTheNextEntry() {
        entrar("maria@example.com", "segredo123");
        FrameworkEstacionamentoFragmentActivity tela = estacionamento(hub());
        consultar(tela, "100200300").findViewById(R.id.pagamento_botao_pagar).performClick();
        PagarTicketPixWPSActivity pix = aberta(PagarTicketPixWPSActivity.class);
        String identificador = ((TransacaoPix) pix.getIntent().getParcelableExtra("transacao_pix")).identificador;
        // Leaving asks whether to keep tracking the Pix. Accepting keeps it pending.
        pix.onBackPressed();
        ((AlertDialog) pix.alertaContinuarRastreio).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Paying the same ticket again finds the pending Pix and warns instead of creating
        // another.
        PagarTicketWPSActivity outraVez = consultar(tela, "100200300");
        outraVez.findViewById(R.id.pagamento_botao_pagar).performClick();
        assertEquals(app.getString(R.string.mb_aviso_pagamento_pix_pendente), mensagem());
        outraVez.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TransacaoPix retomada = aberta(PagarTicketPixWPSActivity.class).getIntent().getParcelableExtra("transacao_pix");
        // The resumed screen carries the earlier transaction's identifier.
        assertEquals(identificador, retomada.identificador);
    }

    @Test
    public void aCardPaymentShowsItsReceiptAndARefusedCardItsReason() {
        entrar("maria@example.com", "segredo123");
        PagarTicketWPSActivity pagamento = consultar(estacionamento(hub()), "100200300");
        ((EditText) pagamento.findViewById(R.id.pagamento_cartao_numero)).setText("4000000000000002");
        pagamento.findViewById(R.id.pagamento_botao_pagar_cartao).performClick();
        assertEquals("Pagamento recusado pela operadora do cartão", mensagem());

        ((EditText) pagamento.findViewById(R.id.pagamento_cartao_numero)).setText("4111111111111111");
        pagamento.findViewById(R.id.pagamento_botao_pagar_cartao).performClick();
        // An approved card opens the proof of payment and closes the payment screen.
        ComprovantePagamentoEstacionamentoActivity comprovante = aberta(ComprovantePagamentoEstacionamentoActivity.class);
        assertTrue(mostra(comprovante, "Pagamento aprovado no cartão final 1111"));
        assertTrue(pagamento.isFinishing());
    }

    @Test
    public void theStatementsReceiptOpensItsInvoice() {
        entrar("maria@example.com", "segredo123");
        clicar(hub(), R.string.estacionamento_recibos);
        ExtratoWPSActivity extrato = aberta(ExtratoWPSActivity.class);
        // The first statement entry is ticket 100200101.
        tocar(extrato, R.id.extrato_lista_frag, 0);
        ReciboWPSActivity recibo = aberta(ReciboWPSActivity.class);
        assertTrue(mostra(recibo, "Ticket: 100200101"));

        // The invoice button shows the invoice in the app. The site button opens a page whose URL
        // ends with the payment's code.
        recibo.findViewById(R.id.recibo_wps_nfe).performClick();
        assertTrue(mostra(aberta(NFEActivity.class), "Serviço: estacionamento, ticket 100200101"));
        recibo.findViewById(R.id.recibo_wps_nfe_site).performClick();
        assertTrue(aberta(ExibirSiteActivity.class).url.endsWith("/wps/notas/PGT-0002"));
    }

    /** Whether the client's coupons (the app's "my coupons") hold this one in the section. */
    private boolean cupomEm(String secao, String nome) {
        // Runs CuponsTask with the session cookie and waits on its Answer.
        StandIn.Answer answer = new StandIn.Answer();
        StandIn.run(new CuponsTask(app, answer, AccountSession.getCookie(app)), answer);
        // Unchecked cast: the task's result is taken as a list of coupon sections.
        for (Secao s : (List<Secao>) answer.success.getResult()) {
            for (Cupom cupom : s.cupons) {
                // Both the section title and the coupon name must match, so the same coupon in
                // another section does not count.
                if (s.titulo.equals(secao) && cupom.nome.equals(nome)) {
                    return true;
                }
            }
        }
        // Also the answer when the list is empty.
        return false;
    }

    @Test
    public void aCouponPaidByPixIsHeldForTheTicketUsedUpOnceThePixIsPaidAndThenRefused() throws Exception {
        entrar("maria@example.com", "segredo123");
        FrameworkEstacionamentoFragmentActivity tela = estacionamento(hub());
        comCupom(consultar(tela, "100200301")).findViewById(R.id.pagamento_botao_pagar).performClick();
        TransacaoPix pix = aberta(PagarTicketPixWPSActivity.class).getIntent().getParcelableExtra("transacao_pix");
        // While the Pix is pending, the coupon appears under Disponíveis.
        assertTrue(cupomEm("Disponíveis", "Estacionamento cortesia"));

        bancoPaga(pix.identificador);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After the payment the coupon reaches Utilizados, which happens asynchronously, hence the
        // wait.
        StandIn.waitFor(() -> cupomEm("Utilizados", "Estacionamento cortesia"));

        PagarTicketWPSActivity proximo = consultar(tela, "100200302");
        // The next ticket starts at full price with no coupon shown.
        StandIn.waitFor(() -> mostra(proximo, "Valor a pagar: R$ 14,00"));
        assertFalse(mostra(proximo, "(Estacionamento cortesia)"));
        comCupom(proximo);
        StandIn.waitFor(() -> mostra(proximo, "Valor a pagar: R$ 6,50"));
        ((EditText) proximo.findViewById(R.id.pagamento_cartao_numero)).setText("4111111111111111");
        proximo.findViewById(R.id.pagamento_botao_pagar_cartao).performClick();
        // The coupon still lowers the price, but the card payment is refused because the coupon
        // was already used.
        assertEquals("Este cupom já foi utilizado", mensagem());
    }

    @Test
    public void aCouponWhoseDiscountIsNotGivenIsNotHeld() {
        entrar("maria@example.com", "segredo123");
        PagarTicketWPSActivity pagamento = comCupom(consultar(estacionamento(hub()), "100200300"));
        // The coupon's discount would leave less than the minimum on the R$ 8,00 ticket, so it is
        // refused. Paying by Pix then leaves the coupon out of Disponíveis.
        StandIn.waitFor(() -> mostra(pagamento, app.getString(R.string.mb_desconto_abaixo_valor_minimo)));
        pagamento.findViewById(R.id.pagamento_botao_pagar).performClick();
        aberta(PagarTicketPixWPSActivity.class);
        assertFalse(cupomEm("Disponíveis", "Estacionamento cortesia"));
    }

    @Test
    public void aCancelledPixSaysSoAndGivesTheCouponBack() throws Exception {
        entrar("maria@example.com", "segredo123");
        comCupom(consultar(estacionamento(hub()), "100200301")).findViewById(R.id.pagamento_botao_pagar).performClick();
        TransacaoPix pix = aberta(PagarTicketPixWPSActivity.class).getIntent().getParcelableExtra("transacao_pix");
        assertTrue(cupomEm("Disponíveis", "Estacionamento cortesia"));

        // Cancelling shows the Pix connection error. The coupon then leaves Disponíveis, which the
        // wait checks asynchronously.
        banco(pix.identificador, "cancelar");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(app.getString(R.string.mb_erro_conexao_pix), mensagem());
        StandIn.waitFor(() -> !cupomEm("Disponíveis", "Estacionamento cortesia"));
    }

    @Test
    public void aSessionExpiredWhenTheCouponIsHeldSignsOutAndSaysSo() {
        entrar("maria@example.com", "segredo123");
        PagarTicketWPSActivity pagamento = comCupom(consultar(estacionamento(hub()), "100200301"));
        // Stopping and restarting the rule is how the test makes the session expire before paying.
        standIn.stop();
        standIn.start();
        pagamento.findViewById(R.id.pagamento_botao_pagar).performClick();

        assertEquals(app.getString(R.string.erro_sessao_expirada), mensagem());
        // Besides the message, the client is signed out.
        assertFalse(AccountSession.isLoggedIn(app));
    }
}
