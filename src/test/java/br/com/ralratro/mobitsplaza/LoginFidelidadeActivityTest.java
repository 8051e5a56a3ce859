/*
 * Robolectric tests for entering the loyalty programme: from the drawer, from the home's loyalty
 * button and from the home's invitation. Each follows the same path: a signed-in or newly
 * signed-in client, a result fed back to the calling screen by hand, and the aberta helper waiting
 * for the screen started next. Members go to the programme screen and non-members to
 * participation, and joining leaves the stored client with a PRATA modality.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import br.com.ralratro.mobitsplaza.app.DestaquesActivity;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import model.ClientInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.Conta;
import testsupport.Telas;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class LoginFidelidadeActivityTest {

    @Rule public final StandIn standIn = new StandIn();

    /**
     * The application context the stored client is read from after each test joins.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The screen the activity started last, once it started one. */
    private static String aberta(Activity from) {
        // One-slot array so the lambda can keep the intent it polled; getNextStartedActivity
        // removes the intent it returns, so it must be kept, not fetched again.
        Intent[] intent = new Intent[1];
        StandIn.waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        return intent[0].getComponent().getClassName();
    }

    @Test
    public void aNonMemberSignsInAtTheEntryAndJoinsTheProgramme() {
        LoginFidelidadeActivity entrada = Telas.menu(Telas.home(), R.id.menu_fidelidade, LoginFidelidadeActivity.class);
        Telas.clicar(entrada, R.string.fidelidade_entrar);
        Intent conta = shadowOf(entrada).getNextStartedActivity();
        // The sign-in screen is opened with index_tela 102, checked as sent.
        assertEquals(102, conta.getIntExtra("index_tela", 0));
        Conta.entrar(conta, "joao@example.com", "joao2024");
        // Reporting success to the entry makes it enrol the client and open the programme.
        shadowOf(entrada).receiveResult(conta, Activity.RESULT_OK, null);

        assertEquals(ProgramaDeFidelidadeActivity.class.getName(), aberta(entrada));
        assertEquals("PRATA", new ClientInfo(app).json.optString("codigo_modalidade"));
    }

    /** The home's loyalty button. */
    @Test
    public void theHomeTakesAMemberToTheProgrammeAndANonMemberToParticipation() {
        // This account is a member, so the button opens the programme; the account signed in next
        // is not, so the same button opens participation.
        Conta.entrar("maria@example.com", "segredo123");
        DestaquesActivity home = Telas.home();
        Telas.clicar(home, R.string.home_fidelidade);
        assertEquals(ProgramaDeFidelidadeActivity.class.getName(), aberta(home));
        Conta.entrar("joao@example.com", "joao2024");
        Telas.clicar(home, R.string.home_fidelidade);
        assertEquals(LoginFidelidadeActivity.class.getName(), aberta(home));
    }

    /** The home's invitation to the programme. */
    @Test
    public void theHomesInvitationSendsTheAcceptanceOnceTheClientAccepts() {
        Conta.entrar("joao@example.com", "joao2024");
        DestaquesActivity home = Telas.home();
        Telas.clicar(home, R.string.home_fidelidade_be);
        Intent conheca = shadowOf(home).getNextStartedActivity();
        // The calling activity must be set before setup so the invitation screen can return its
        // result to the home.
        ActivityController<ConhecaFidelidadeActivity> controller = Robolectric.buildActivity(ConhecaFidelidadeActivity.class, conheca);
        shadowOf(controller.get()).setCallingActivity(home.getComponentName());
        ConhecaFidelidadeActivity tela = controller.setup().get();
        Telas.clicar(tela, R.string.home_fidelidade_be);
        // Hands the invitation's code and intent to the home, which then sends the acceptance and
        // opens the programme.
        shadowOf(home).receiveResult(conheca, shadowOf(tela).getResultCode(), shadowOf(tela).getResultIntent());

        assertEquals(ProgramaDeFidelidadeActivity.class.getName(), aberta(home));
        assertEquals("PRATA", new ClientInfo(app).json.optString("codigo_modalidade"));
    }
}
