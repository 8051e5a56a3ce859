/*
 * Drives the parking screens against a garage whose type is MBFrameworkEstacionamento.NEPOS, with
 * every request answered by the local server of the StandIn rule. Before each test, garagemNepos
 * resets the framework through Telas, selects the Nepos type and signs in, and every screen is
 * built after that. Screens are chained by hand: aberta picks up the activity a click started,
 * receiveResult hands a child's result back to its caller, and the paused main looper is advanced
 * wherever the framework polls.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Telas.aberta;
import static testsupport.Telas.clicar;
import static testsupport.Telas.consultar;
import static testsupport.Telas.entrar;
import static testsupport.Telas.mostra;
import static testsupport.Telas.tocar;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import app.listeners.ReciboActivity;
import app.listeners.VinculoNeposActivity;
import app.parking.TicketQueryFragment;

import br.com.ralratro.frameworkestacionamento.ConfirmarPedidoNeposActivity;
import br.com.ralratro.frameworkestacionamento.ExibirSiteNeposActivity;
import br.com.ralratro.frameworkestacionamento.ExtratoNeposActivity;
import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.frameworkestacionamento.PagarTicketNeposActivity;
import br.com.ralratro.frameworkestacionamento.ReciboNeposActivity;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import model.ClientInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testsupport.StandIn;
import testsupport.Telas;
import testsupport.TipoEstacionamento;

/** The mall whose garage is Nepos: its ticket, the order paid with the card registered at Nepos, the receipts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TipoEstacionamento.class)
public class EstacionamentoNeposTest {

    @Rule public final StandIn standIn = new StandIn();

    /**
     * The Robolectric application, used for shared preferences, strings and ClientInfo.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void garagemNepos() throws Exception {
        Telas.novoFramework();
        // Selects the Nepos type through the TipoEstacionamento shadow that @Config installs, so
        // the screens built later take the Nepos path.
        TipoEstacionamento.tipo = MBFrameworkEstacionamento.NEPOS;
        // Signs in first, because the flows below need the client's user id from ClientInfo.
        entrar("maria@example.com", "segredo123");
    }

    private EstacionamentoActivity hub() {
        // setup() runs the hub through its lifecycle up to resume, so its buttons exist before
        // clicar looks for them.
        return Robolectric.buildActivity(EstacionamentoActivity.class).setup().get();
    }

    /** The parking screen's "Pagar estacionamento": the framework's Nepos ticket lookup inside the app. */
    private FrameworkEstacionamentoFragmentActivity ticket() {
        clicar(hub(), R.string.estacionamento_pagar);
        return aberta(FrameworkEstacionamentoFragmentActivity.class);
    }

    /** The card typed in the gateway's registration page, sent as its form does: where the page goes next. */
    private static String cadastrar(String pagina, String cliente) throws Exception {
        HttpURLConnection envio = (HttpURLConnection) new URL(pagina).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read. Following
        // them would fetch the next page instead.
        envio.setInstanceFollowRedirects(false);
        envio.setRequestMethod("POST");
        envio.setDoOutput(true);
        try (OutputStream corpo = envio.getOutputStream()) {
            // The body is URL-encoded like a form post. The client id is encoded, and the slash in
            // the expiry is already written as %2F.
            corpo.write(("cliente=" + URLEncoder.encode(cliente, "UTF-8") + "&numero=4111111111111111&validade=12%2F30&cvv=123").getBytes(StandardCharsets.UTF_8));
        }
        // Any answer other than a redirect fails the test here, before the web view is involved.
        assertEquals(302, envio.getResponseCode());
        // At the call site, this target is handed to the web view's client as if the page had
        // navigated there.
        return envio.getHeaderField("Location");
    }

    /** Lets the confirmation screen poll the gateway until it opens the receipt. */
    private static ReciboNeposActivity confirmado(ConfirmarPedidoNeposActivity confirmacao) {
        // Each check advances the main looper by half a second of virtual time, so the screen's
        // scheduled polls run. The checks repeat until the confirmation finishes itself.
        StandIn.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return confirmacao.isFinishing();
        });
        // The receipt is looked up only after the confirmation has finished.
        return aberta(ReciboNeposActivity.class);
    }

    @Test
    public void aTicketIsPaidWithTheCardRegisteredAtNeposAndItsReceiptShows() throws Exception {
        FrameworkEstacionamentoFragmentActivity tela = ticket();
        // With the Nepos type, the container holds TicketQueryFragment rather than the WPS
        // fragment.
        assertTrue(tela.getSupportFragmentManager().findFragmentById(R.id.estacionamento_container) instanceof TicketQueryFragment);
        consultar(tela, "900100200303");
        PagarTicketNeposActivity pagamento = aberta(PagarTicketNeposActivity.class);
        // The ticket is priced at R$ 11,00, and the receipt below must show the same amount.
        assertTrue(mostra(pagamento, "R$ 11,00"));

        pagamento.findViewById(R.id.pagamento_botao_pagar).performClick();
        ExibirSiteNeposActivity cadastro = aberta(ExibirSiteNeposActivity.class);
        WebView pagina = cadastro.findViewById(R.id.webview_exibicao);
        // No real page loads. The test posts the card form itself with this client's user id, then
        // passes the redirect target to the page's client.
        shadowOf(pagina).getWebViewClient().shouldOverrideUrlLoading(pagina, cadastrar(cadastro.url, new ClientInfo(app).getUserId()));
        // Seeing that redirect, the registration screen closed itself.
        assertTrue(cadastro.isFinishing());
        // Robolectric does not pass results between built activities, so the registration's result
        // is handed back to the payment screen, which then opens the confirmation.
        shadowOf(pagamento).receiveResult(cadastro.getIntent(), Activity.RESULT_OK, shadowOf(cadastro).getResultIntent());

        ReciboNeposActivity recibo = confirmado(aberta(ConfirmarPedidoNeposActivity.class));
        assertTrue(mostra(recibo, "Valor pago: R$ 11,00"));
        // The last four digits match the number posted in cadastrar.
        assertTrue(mostra(recibo, "VISA •••• 1111"));
    }

    @Test
    public void aPaidOrderLandsFirstInTheStatement() throws Exception {
        FrameworkEstacionamentoFragmentActivity tela = ticket();
        // Seeds an earlier receipt dated 86400000 ms (one day) back, with no zone, formatted in
        // Locale.US so the digits do not depend on the device locale.
        String anterior = new JSONObject().put("dataTransacao", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - 86400000L))).put("identificacaoIntegracao", "NPX-0000").put("valorPago", "5.00").toString();
        // The key joins the prefix, the user id and garage EST-01, so this receipt belongs to this
        // client and garage. commit() writes synchronously, before any screen reads it.
        app.getSharedPreferences("recibos_salvos_nepos" + new ClientInfo(app).getUserId() + "EST-01", 0).edit()
                .putString("recibo_nepos", new JSONArray().put(anterior).toString()).commit();
        // ticket 900100200300's order NPX-0001 was sent a minute ago: the payment screen goes on to its confirmation
        consultar(tela, "900100200300");
        PagarTicketNeposActivity pagamento = aberta(PagarTicketNeposActivity.class);
        // Starts the confirmation directly with the ticket the payment screen holds, because the
        // order was already sent.
        pagamento.startActivity(new Intent(pagamento, ConfirmarPedidoNeposActivity.class).putExtra("ticketNepos", pagamento.ticket));
        // Waiting for the confirmation to finish means the statement below is opened only after
        // the order completes.
        confirmado(aberta(ConfirmarPedidoNeposActivity.class));

        // The statement opens from the ticket screen's menu.
        shadowOf(tela).clickMenuItem(R.id.mb_menu_extrato);
        ExtratoNeposActivity extrato = aberta(ExtratoNeposActivity.class);
        ListView itens = ((ListFragment) extrato.getSupportFragmentManager().findFragmentById(R.id.extrato_lista_frag)).getListView();
        // Newest first: the order just confirmed, at R$ 8,00, comes before the R$ 5,00 receipt
        // seeded a day earlier.
        assertTrue(itens.getAdapter().getItem(0).toString().endsWith("R$ 8,00"));
        assertTrue(itens.getAdapter().getItem(1).toString().endsWith("R$ 5,00"));
    }

    @Test
    public void theReceiptsNeposSharesOpenOnceTheClientLinksNepos() {
        EstacionamentoActivity hub = hub();
        // Asking for receipts leads first through VinculoNeposActivity, to link the client.
        clicar(hub, R.string.estacionamento_recibos);
        VinculoNeposActivity vinculo = aberta(VinculoNeposActivity.class);
        vinculo.findViewById(R.id.vinculo_parceiro_vincular).performClick();
        // Linking finishes asynchronously, so the test waits until the screen closes itself.
        StandIn.waitFor(vinculo::isFinishing);
        // The link result goes back to the hub, which then opens the statement.
        shadowOf(hub).receiveResult(vinculo.getIntent(), Activity.RESULT_OK, shadowOf(vinculo).getResultIntent());

        ExtratoEstacionamentoActivity extrato = aberta(ExtratoEstacionamentoActivity.class);
        // Opens the first receipt in the list.
        tocar(extrato, R.id.extrato_lista_frag, 0);
        assertTrue(mostra(aberta(ReciboActivity.class), "Ticket NP-000123"));
    }
}
