/*
 * Covers the parking card screen opened from the drawer and the screen that saves a parking spot.
 * Before each test a new parking framework is built, and the TipoEstacionamento shadow selects the
 * WPS garage type; the Nepos test switches it to NEPOS before signing in. The tests check a card
 * query followed by a card payment and its confirmation, that a Nepos answer reporting an invalid
 * session signs the client out, and that a typed spot survives into a new screen until it is
 * cleared.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.Telas.aberta;
import static testsupport.Telas.clicar;
import static testsupport.Telas.entrar;
import static testsupport.Telas.mensagem;
import static testsupport.Telas.mostra;

import android.app.Application;
import android.widget.EditText;

import app.api.ParkingPaymentRequest;

import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.mobitsplaza.app.DestaquesActivity;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import listeners.CartaoEstacionamentoActivity;
import listeners.MenuIds;

import java.net.InetAddress;
import java.net.NetworkInterface;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import shopping.AccountSession;

import testsupport.StandIn;
import testsupport.Telas;
import testsupport.TipoEstacionamento;

/** The parking card (drawer) and the saved spot (parking screen). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TipoEstacionamento.class)
public class EstacionamentoCartaoEVagaTest {

    @Rule public final StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void garagemWps() throws Exception {
        // The type is a static field on the shadow, so it is set again for every test after a new
        // framework has been built.
        Telas.novoFramework();
        TipoEstacionamento.tipo = MBFrameworkEstacionamento.WPS;
    }

    private static void digitar(CartaoEstacionamentoActivity tela, int campo, String texto) {
        ((EditText) tela.findViewById(campo)).setText(texto);
    }

    @Test
    public void aParkingCardIsQueriedAndCreditedFromTheDrawer() throws Exception {
        entrar("maria@example.com", "segredo123");
        // Simulates choosing the parking card entry in the drawer, which should open the card
        // screen picked up next.
        Robolectric.buildActivity(DestaquesActivity.class).setup().get().openMenuItem(new RoboMenuItem(MenuIds.menu_cartao_estacionamento));
        CartaoEstacionamentoActivity cartao = aberta(CartaoEstacionamentoActivity.class);
        digitar(cartao, R.id.cartao_estacionamento_numero, "4001002");
        clicar(cartao, R.string.mb_consultar_ticket);
        // The query answers asynchronously, so the test waits until the amount due is on screen.
        StandIn.waitFor(() -> mostra(cartao, "Valor a pagar: R$ 8,00"));

        digitar(cartao, R.id.pagamento_cartao_numero, "4111111111111111");
        digitar(cartao, R.id.pagamento_cartao_bandeira, "VISA");
        digitar(cartao, R.id.pagamento_cartao_validade, "12/30");
        digitar(cartao, R.id.pagamento_cartao_cvv, "123");
        clicar(cartao, R.string.mb_pagar_cartao);
        // A successful payment shows the card number and the amount paid.
        StandIn.waitFor(() -> mostra(cartao, "Cartão: 4001002"));
        assertTrue(mostra(cartao, "Valor: R$ 8,00"));

        // The payment is signed with an address of this device.
        String ip = new ParkingPaymentRequest(null, "4001002").ipAddress;
        assertTrue(ip, ip.equals("0.0.0.0") || NetworkInterface.getByInetAddress(InetAddress.getByName(ip)) != null);
    }

    @Test
    public void aNeposAnswerWithAnInvalidSessionSignsTheClientOut() {
        // Overrides the WPS type set in the @Before method, and does so before signing in.
        TipoEstacionamento.tipo = MBFrameworkEstacionamento.NEPOS;
        entrar("joao@example.com", "joao2024");
        CartaoEstacionamentoActivity cartao = Robolectric.buildActivity(CartaoEstacionamentoActivity.class).setup().get();
        digitar(cartao, R.id.cartao_estacionamento_numero, "4001002");
        clicar(cartao, R.string.mb_consultar_ticket);

        // For this account the Nepos answer reports an invalid session. The screen shows the
        // session-expired text and the session is ended.
        assertEquals(app.getString(R.string.erro_sessao_expirada), mensagem());
        assertFalse(AccountSession.isLoggedIn(app));
    }

    @Test
    public void theSpotTypedIsKeptUntilCleared() {
        clicar(Robolectric.buildActivity(EstacionamentoActivity.class).setup().get(), R.string.home_guardar_vaga);
        GuardarVagaActivity vaga = aberta(GuardarVagaActivity.class);
        ((EditText) vaga.findViewById(R.id.vaga_texto)).setText("Piso G2, vaga 37");
        clicar(vaga, R.string.salvar);

        // A new instance of the screen still shows the spot, so the spot is stored and not only
        // held by the first screen.
        GuardarVagaActivity depois = Robolectric.buildActivity(GuardarVagaActivity.class).setup().get();
        assertTrue(mostra(depois, "Piso G2, vaga 37"));
        clicar(depois, R.string.limpar);
        // After clearing, the screen falls back to the text shown when no spot is saved.
        assertTrue(mostra(depois, app.getString(R.string.nenhuma_vaga_guardada)));
    }
}
