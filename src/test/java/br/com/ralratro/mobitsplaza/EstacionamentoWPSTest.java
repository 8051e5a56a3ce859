package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import app.api.CuponsTask;
import app.api.LoginRequest;
import app.parking.WpsFragment;

import br.com.ralratro.frameworkestacionamento.ComprovantePagamentoEstacionamentoActivity;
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
import java.util.List;

import model.ClientInfo;
import model.Cupom;
import model.TransacaoPix;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import shopping.AccountSession;
import shopping.Secao;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class EstacionamentoWPSTest {

    @Rule public final StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void novoFramework() throws Exception {
        // The framework is a singleton of the process, kept with the first Context it was given.
        java.lang.reflect.Field instance = MBFrameworkEstacionamento.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app.getSharedPreferences(app.getString(R.string.shared_pref_prefix), 0).edit().putBoolean("primeiroAcesso", false).commit();
    }

    /** Maria signs in: the app keeps her session and her client data. */
    private void entrar() {
        StandIn.Answer answer = new StandIn.Answer();
        LoginRequest request = new LoginRequest(answer, "");
        request.login = "maria@example.com";
        request.password = "segredo123";
        request.token = "device-token";
        StandIn.run(request, answer);
        ((ClientInfo) answer.success.getResult()).save(app);
        app.getSharedPreferences("conta_shopping", 0).edit().putString("cookie_conta_shopping", answer.success.cookie).commit();
    }

    /** Waits for the app to start a screen of this class, and runs it from that Intent. */
    private <T extends Activity> T aberta(Class<T> tipo) {
        Intent[] achada = new Intent[1];
        StandIn.waitFor(() -> {
            for (Intent i; achada[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (tipo.getName().equals(i.getComponent().getClassName())) {
                    achada[0] = i;
                }
            }
            return achada[0] != null;
        });
        T tela = Robolectric.buildActivity(tipo, achada[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return tela;
    }

    private static boolean mostra(Activity tela, String texto) {
        ArrayList<View> achados = new ArrayList<>();
        tela.getWindow().getDecorView().findViewsWithText(achados, texto, View.FIND_VIEWS_WITH_TEXT);
        return !achados.isEmpty();
    }

    private static void clicar(Activity tela, int texto) {
        ArrayList<View> achados = new ArrayList<>();
        tela.getWindow().getDecorView().findViewsWithText(achados, tela.getString(texto), View.FIND_VIEWS_WITH_TEXT);
        achados.get(0).performClick();
    }

    /** The message of the dialog shown last, once one is shown. */
    private static String mensagem() {
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void tocar(FragmentActivity tela, int lista, int posicao) {
        StandIn.waitFor(() -> tela.getSupportFragmentManager().findFragmentById(lista) != null);
        ListView itens = ((ListFragment) tela.getSupportFragmentManager().findFragmentById(lista)).getListView();
        itens.performItemClick(itens.getChildAt(posicao), posicao, posicao);
    }

    private EstacionamentoActivity hub() {
        return Robolectric.buildActivity(EstacionamentoActivity.class).setup().get();
    }

    /** The parking screen's "Pagar estacionamento": the framework's ticket lookup inside the app. */
    private FrameworkEstacionamentoFragmentActivity estacionamento(Activity hub) {
        clicar(hub, R.string.estacionamento_pagar);
        return aberta(FrameworkEstacionamentoFragmentActivity.class);
    }

    private PagarTicketWPSActivity consultar(Activity tela, String numero) {
        ((EditText) tela.findViewById(R.id.estacionamento_numero_ticket)).setText(numero);
        tela.findViewById(R.id.estacionamento_consultar_ticket).performClick();
        return aberta(PagarTicketWPSActivity.class);
    }

    private static void bancoPaga(String identificador) throws Exception {
        HttpURLConnection pix = (HttpURLConnection) new URL("http://127.0.0.1:" + StandIn.PORT + "/wps/pix/" + identificador + "/pagar").openConnection();
        pix.setRequestMethod("POST");
        assertEquals(200, pix.getResponseCode());
    }

    @Test
    public void theHomesParkingStartsTheFrameworkForTheMallsGarage() {
        entrar();
        DestaquesActivity home = Robolectric.buildActivity(DestaquesActivity.class).setup().get();
        home.irParaEstacionamento(null);
        FrameworkEstacionamentoFragmentActivity tela = estacionamento(aberta(EstacionamentoActivity.class));

        assertTrue(tela.getSupportFragmentManager().findFragmentById(R.id.estacionamento_container) instanceof WpsFragment);
        assertEquals(MBFrameworkEstacionamento.WPS, EstacionamentoPreferences.getEstacionamentoAtivado(app));
        assertEquals(42, MBFrameworkEstacionamento.getInstance(app).getGaragem());
    }

    @Test
    public void aBlockedGarageOpensNothingOnceTheServerSaidSo() {
        MBFrameworkEstacionamento framework = MBFrameworkEstacionamento.getInstance(hub());
        MBGaragemWPS bloqueada = new MBGaragemWPS(43, app.getString(R.string.base_url_wps), "wps-senha-43", "TRK-WPS-43");
        String[] erro = new String[1];
        framework.iniciarWPSParaExibirExtrato(bloqueada, "cliente", mensagem -> erro[0] = mensagem);
        StandIn.waitFor(() -> app.getSharedPreferences(app.getString(R.string.shared_pref_bloqueio_gragem), 0).getBoolean("TRK-WPS-43", false));
        shadowOf(app).clearNextStartedActivities();

        framework.iniciarWPSParaExibirExtrato(bloqueada, "cliente", mensagem -> erro[0] = mensagem);
        StandIn.waitFor(() -> erro[0] != null);

        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(erro[0].endsWith("Garagem Bloqueada"));
    }

    @Test
    public void aTypedOrScannedTicketIsPricedForPaymentAndAnUnknownOneIsRefused() {
        entrar();
        FrameworkEstacionamentoFragmentActivity tela = estacionamento(hub());

        assertTrue(mostra(consultar(tela, "100200300"), "Valor a pagar: R$ 8,00"));
        tela.findViewById(R.id.estacionamento_scanner_ticket).performClick();
        shadowOf(tela).receiveResult(shadowOf(app).getNextStartedActivity(), 0, new Intent().putExtra("Barcode", new BarcodeResult("100200301", 256)));
        assertTrue(mostra(aberta(PagarTicketWPSActivity.class), "Valor a pagar: R$ 14,00"));
        ((EditText) tela.findViewById(R.id.estacionamento_numero_ticket)).setText("12");
        tela.findViewById(R.id.estacionamento_consultar_ticket).performClick();
        assertEquals(app.getString(R.string.mb_erro_conexao_ticket_nao_encontrado), mensagem());
    }

    @Test
    public void aGrantedDiscountLowersTheAmountDue() {
        entrar();
        PagarTicketWPSActivity pagamento = consultar(estacionamento(hub()), "100200301");
        pagamento.findViewById(R.id.pagamento_botao_descontos).performClick();
        ListarPromocoesEstacionamentoWPSActivity promocoes = aberta(ListarPromocoesEstacionamentoWPSActivity.class);
        tocar(promocoes, R.id.promocoes_estacionamento_lista_frag, 0);
        PromocaoEstacionamentoWPSActivity promocao = aberta(PromocaoEstacionamentoWPSActivity.class);
        promocao.findViewById(R.id.promocao_estacionamento_bt_utilizar_desconto).performClick();
        StandIn.waitFor(promocao::isFinishing);
        shadowOf(promocoes).receiveResult(promocao.getIntent(), Activity.RESULT_OK, shadowOf(promocao).getResultIntent());
        shadowOf(pagamento).receiveResult(promocoes.getIntent(), Activity.RESULT_OK, shadowOf(promocoes).getResultIntent());

        StandIn.waitFor(() -> mostra(pagamento, "Valor a pagar: R$ 6,50"));
        assertTrue(mostra(pagamento, "Desconto: R$ 7,50"));
    }

    @Test
    public void aDiscountLeavingLessThanTheMinimumIsNotGiven() {
        entrar();
        PagarTicketWPSActivity pagamento = consultar(estacionamento(hub()), "100200300");
        pagamento.findViewById(R.id.pagamento_botao_descontos).performClick();
        Ticket comDesconto = new Ticket();
        comDesconto.promocao = new PromocaoEstacionamentoWPS();
        comDesconto.promocao.setIdPromocao(11);
        shadowOf(pagamento).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("ticket", comDesconto));

        StandIn.waitFor(() -> mostra(pagamento, app.getString(R.string.mb_desconto_abaixo_valor_minimo)));
        assertTrue(mostra(pagamento, "Valor a pagar: R$ 8,00"));
        pagamento.findViewById(R.id.pagamento_botao_pagar).performClick();
        TransacaoPix pix = aberta(PagarTicketPixWPSActivity.class).getIntent().getParcelableExtra("transacao_pix");
        assertTrue(pix.codigo.contains("8.00"));
    }

    /** Applies the app's first coupon to the payment. */
    private PagarTicketWPSActivity comCupom(PagarTicketWPSActivity pagamento) {
        pagamento.valorAPagarView.botaoAplicar.performClick();
        ListarCuponsEstacionamentoWPSActivity cupons = aberta(ListarCuponsEstacionamentoWPSActivity.class);
        ListView lista = ((ListFragment) cupons.getSupportFragmentManager().findFragmentById(R.id.promocoes_estacionamento_lista_frag)).getListView();
        lista.getOnItemLongClickListener().onItemLongClick(lista, null, 0, 0);
        shadowOf(pagamento).receiveResult(cupons.getIntent(), Activity.RESULT_OK, shadowOf(cupons).getResultIntent());
        return pagamento;
    }

    @Test
    public void aCouponOfTheAppLowersTheAmountDue() {
        entrar();
        PagarTicketWPSActivity pagamento = comCupom(consultar(estacionamento(hub()), "100200301"));

        StandIn.waitFor(() -> mostra(pagamento, "Valor a pagar: R$ 6,50"));
        assertTrue(mostra(pagamento, "(Estacionamento cortesia)"));
    }

    @Test
    public void aMinimumOverTheCouponMaximumStartsNothing() {
        EstacionamentoActivity hub = hub();
        MBFrameworkEstacionamento framework = MBFrameworkEstacionamento.getInstance(hub);
        framework.setValorMinimoPagamentoComPromoWPS(MBFrameworkEstacionamento.WPS_VALOR_MAXIMO_PAGAMENTO_COM_CUPOM + 1);
        MBCupomEstacionamentoWPS cupom = new MBCupomEstacionamentoWPS();
        cupom.setIdDescontoWps(11);
        String[] erro = new String[1];
        framework.iniciarWPS(EstacionamentoActivity.garagemWPS(hub), "cliente", cupom, true, null,
                new ArrayList<>(Arrays.asList(new MBMeioPagamento(MBMeioPagamento.MBTipoPagamento.MBTipoPagamentoPix))), mensagem -> erro[0] = mensagem);

        assertTrue(erro[0].endsWith("Valor mínimo deve ser menor que 1 real."));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aPixPaidByThePayerMovesToTheReceipt() throws Exception {
        entrar();
        PagarTicketWPSActivity pagamento = consultar(estacionamento(hub()), "100200300");
        pagamento.findViewById(R.id.pagamento_botao_pagar).performClick();
        PagarTicketPixWPSActivity pix = aberta(PagarTicketPixWPSActivity.class);
        TransacaoPix transacao = pix.getIntent().getParcelableExtra("transacao_pix");
        pix.findViewById(R.id.pagamento_botao_copiar_codigo_pix).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(transacao.codigo, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        bancoPaga(transacao.identificador);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ReciboWPSActivity recibo = aberta(ReciboWPSActivity.class);

        assertTrue(pix.isFinishing());
        assertTrue(mostra(recibo, "Valor pago: R$ 8,00"));
    }

    @Test
    public void anUnpaidPixLeftIsOfferedOnTheNextEntry() {
        entrar();
        FrameworkEstacionamentoFragmentActivity tela = estacionamento(hub());
        consultar(tela, "100200300").findViewById(R.id.pagamento_botao_pagar).performClick();
        PagarTicketPixWPSActivity pix = aberta(PagarTicketPixWPSActivity.class);
        String identificador = ((TransacaoPix) pix.getIntent().getParcelableExtra("transacao_pix")).identificador;
        pix.onBackPressed();
        ((AlertDialog) pix.alertaContinuarRastreio).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        PagarTicketWPSActivity outraVez = consultar(tela, "100200300");
        outraVez.findViewById(R.id.pagamento_botao_pagar).performClick();
        assertEquals(app.getString(R.string.mb_aviso_pagamento_pix_pendente), mensagem());
        outraVez.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TransacaoPix retomada = aberta(PagarTicketPixWPSActivity.class).getIntent().getParcelableExtra("transacao_pix");
        assertEquals(identificador, retomada.identificador);
    }

    @Test
    public void aCardPaymentShowsItsReceiptAndARefusedCardItsReason() {
        entrar();
        PagarTicketWPSActivity pagamento = consultar(estacionamento(hub()), "100200300");
        ((EditText) pagamento.findViewById(R.id.pagamento_cartao_numero)).setText("4000000000000002");
        pagamento.findViewById(R.id.pagamento_botao_pagar_cartao).performClick();
        assertEquals("Pagamento recusado pela operadora do cartão", mensagem());

        ((EditText) pagamento.findViewById(R.id.pagamento_cartao_numero)).setText("4111111111111111");
        pagamento.findViewById(R.id.pagamento_botao_pagar_cartao).performClick();
        ComprovantePagamentoEstacionamentoActivity comprovante = aberta(ComprovantePagamentoEstacionamentoActivity.class);
        assertTrue(mostra(comprovante, "Pagamento aprovado no cartão final 1111"));
        assertTrue(pagamento.isFinishing());
    }

    @Test
    public void theStatementsReceiptOpensItsInvoice() {
        entrar();
        clicar(hub(), R.string.estacionamento_recibos);
        ExtratoWPSActivity extrato = aberta(ExtratoWPSActivity.class);
        tocar(extrato, R.id.extrato_lista_frag, 0);
        ReciboWPSActivity recibo = aberta(ReciboWPSActivity.class);
        assertTrue(mostra(recibo, "Ticket: 100200101"));

        recibo.findViewById(R.id.recibo_wps_nfe).performClick();
        assertTrue(mostra(aberta(NFEActivity.class), "Serviço: estacionamento, ticket 100200101"));
        recibo.findViewById(R.id.recibo_wps_nfe_site).performClick();
        assertTrue(aberta(ExibirSiteActivity.class).url.endsWith("/wps/notas/PGT-0002"));
    }

    /** Whether the client's coupons (the app's "my coupons") hold this one in the section. */
    private boolean cupomEm(String secao, String nome) {
        StandIn.Answer answer = new StandIn.Answer();
        StandIn.run(new CuponsTask(app, answer, AccountSession.getCookie(app)), answer);
        for (Secao s : (List<Secao>) answer.success.getResult()) {
            for (Cupom cupom : s.cupons) {
                if (s.titulo.equals(secao) && cupom.nome.equals(nome)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aCouponPaidByPixIsHeldForTheTicketAndUsedUpOnceThePixIsPaid() throws Exception {
        entrar();
        comCupom(consultar(estacionamento(hub()), "100200301")).findViewById(R.id.pagamento_botao_pagar).performClick();
        TransacaoPix pix = aberta(PagarTicketPixWPSActivity.class).getIntent().getParcelableExtra("transacao_pix");
        assertTrue(cupomEm("Disponíveis", "Estacionamento cortesia"));

        bancoPaga(pix.identificador);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        StandIn.waitFor(() -> cupomEm("Utilizados", "Estacionamento cortesia"));
    }

    @Test
    public void aSessionExpiredWhenTheCouponIsHeldSignsOutAndSaysSo() {
        entrar();
        PagarTicketWPSActivity pagamento = comCupom(consultar(estacionamento(hub()), "100200301"));
        standIn.stop();
        standIn.start();
        pagamento.findViewById(R.id.pagamento_botao_pagar).performClick();

        assertEquals(app.getString(R.string.erro_sessao_expirada), mensagem());
        assertFalse(AccountSession.isLoggedIn(app));
    }
}
