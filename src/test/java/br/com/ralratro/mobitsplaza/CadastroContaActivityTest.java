/*
 * Drives CadastroContaActivity through sign-up and sign-in. In the NTK path, MigracaoNtkActivity
 * opens the form with cadastro_ntk set and the name prefilled. The form refuses an under-age birth
 * date, needs the terms box ticked, and on success signs the client in, stores their data and
 * finishes with RESULT_OK, which the migration then passes back to its own caller. The other tests
 * cover the terms box switching the button on and off, the coupons screen requiring sign-in, and a
 * wrong password leaving no session.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import app.listeners.MigracaoNtkActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.util.Calendar;

import model.ClientInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopping.AccountSession;
import testsupport.Conta;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class CadastroContaActivityTest {

    @Rule public final StandIn standIn = new StandIn();

    /**
     * Opens the date picker by clicking the birth field, then idles the main looper so the dialog
     * exists. It sets 1 January of the year anosAtras years back and confirms, then idles again so
     * the listener fills the field. For example, anosAtras 17 gives an age of at least 17 but
     * under 18 on any day of the current year.
     */
    private static void escolherNascimento(CadastroContaActivity conta, int anosAtras) {
        conta.nascimentoEditText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar data = Calendar.getInstance();
        data.add(Calendar.YEAR, -anosAtras);
        picker.updateDate(data.get(Calendar.YEAR), Calendar.JANUARY, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewNtkClientSignsUpOnTheFormTheMigrationOpens() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("cliente_ntk", 0).edit()
                .putString("cliente_ntk_objeto", "{\"cpf\":\"11144477735\",\"email\":\"carla@example.com\",\"nome\":\"Carla Dias\"}").commit();
        MigracaoNtkActivity migracao = Robolectric.buildActivity(MigracaoNtkActivity.class).setup().get();
        migracao.findViewById(R.id.instrucao_migracao_ntk_proximo).performClick();
        // The migration starts the form only after its own check returns. peekNextStartedActivity
        // waits without taking the intent off the queue, so the next line can still take it.
        StandIn.waitFor(() -> shadowOf(migracao).peekNextStartedActivity() != null);
        Intent cadastro = shadowOf(migracao).getNextStartedActivity();
        assertTrue(cadastro.getBooleanExtra("cadastro_ntk", false));
        // The migration stays open so that it can receive the form's result.
        assertFalse(migracao.isFinishing());

        CadastroContaActivity conta = Robolectric.buildActivity(CadastroContaActivity.class, cadastro).setup().get();
        assertEquals("Carla Dias", conta.nomeEditText.getText().toString());
        conta.findViewById(R.id.cadastro_conta_termo).performClick();
        Intent termo = shadowOf(conta).getNextStartedActivity();
        assertEquals(TermoDeUsoRalratroPlazaActivity.class.getName(), termo.getComponent().getClassName());
        // The terms link opens the terms screen with VERTERMO set to true.
        assertTrue(termo.getBooleanExtra("VERTERMO", false));
        escolherNascimento(conta, 17);
        // The 17-year-old date is refused, and the field is left empty.
        assertEquals("", conta.nascimentoEditText.getText().toString());
        escolherNascimento(conta, 30);
        ((EditText) conta.findViewById(R.id.cadastro_conta_senha)).setText("carla123");
        conta.termoCheckBox.performClick();
        conta.cadastrarButton.performClick();
        StandIn.waitFor(conta::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(conta).getResultCode());
        assertTrue(AccountSession.isLoggedIn(app));
        assertEquals("carla@example.com", new ClientInfo(app).json.optString("email"));

        // The sign-up's answer reaches the migration, which passes it on to its caller.
        shadowOf(migracao).receiveResult(cadastro, Activity.RESULT_OK, null);
        // The migration finishes as soon as it receives RESULT_OK, passing that code on as its own
        // result.
        assertTrue(migracao.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(migracao).getResultCode());
    }

    @Test
    public void signUpStaysDisabledUntilTheTermsAreAccepted() {
        CadastroContaActivity conta = Robolectric.buildActivity(CadastroContaActivity.class).setup().get();
        // The button starts disabled and follows each toggle of the terms box.
        assertFalse(conta.cadastrarButton.isEnabled());
        conta.termoCheckBox.performClick();
        assertTrue(conta.cadastrarButton.isEnabled());
        conta.termoCheckBox.performClick();
        assertFalse(conta.cadastrarButton.isEnabled());
    }

    @Test
    public void myCouponsAskForTheSignInThatStoresTheSession() {
        ListarMeusCuponsActivity cupons = Robolectric.buildActivity(ListarMeusCuponsActivity.class).setup().get();
        // With no session, the coupons screen starts sign-in during setup. The asserted index_tela
        // extra is what the sign-in screen is given.
        Intent intent = shadowOf(cupons).getNextStartedActivity();
        assertEquals(109, intent.getIntExtra("index_tela", 0));

        // Signs in on the screen built from that intent, so it sees the same extras the coupons
        // screen sent.
        CadastroContaActivity conta = Conta.entrar(intent, "maria@example.com", "segredo123");

        Application app = RuntimeEnvironment.getApplication();
        assertEquals(Activity.RESULT_OK, shadowOf(conta).getResultCode());
        // The stored cookie is the server's session cookie, which is the part the check relies on.
        assertTrue(AccountSession.getCookie(app).startsWith("_mall_session="));
        assertEquals(1, new ClientInfo(app).getId());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStoresNoCookie() {
        CadastroContaActivity conta = Conta.entrar("maria@example.com", "errada");

        // After a refused sign-in the screen stays open and shows the server's own message as a
        // toast.
        assertFalse(conta.isFinishing());
        assertEquals("Login ou senha inválidos", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountSession.isLoggedIn(RuntimeEnvironment.getApplication()));
    }
}
