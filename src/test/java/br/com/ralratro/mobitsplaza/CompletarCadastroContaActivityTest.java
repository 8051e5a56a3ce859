/*
 * Covers CompletarCadastroContaActivity, which completes a client's registration. In the link
 * flow, signing in with an incomplete account makes VinculoNeposActivity open the completion
 * screen, prefilled from the client's data. Once that screen saves and returns RESULT_OK, the link
 * goes on, finishes with RESULT_OK and leaves the client active. The second test builds the screen
 * directly from a DADOS_CLIENTE_JSON extra holding an invalid CPF and checks that it is refused
 * locally.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import app.listeners.VinculoNeposActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import model.ClientInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Conta;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class CompletarCadastroContaActivityTest {

    @Rule public final StandIn standIn = new StandIn();

    @Test
    public void linkingAnIncompleteAccountCompletesItsRegistrationFirst() {
        Application app = RuntimeEnvironment.getApplication();
        // This account is the one whose sign-in makes the link ask for completion instead of
        // linking straight away.
        Conta.entrar("joao@example.com", "joao2024");
        VinculoNeposActivity vinculo = Robolectric.buildActivity(VinculoNeposActivity.class).setup().get();
        vinculo.findViewById(R.id.vinculo_parceiro_vincular).performClick();
        // The link checks the account before starting the completion screen, so the test waits for
        // the intent without taking it off the queue.
        StandIn.waitFor(() -> shadowOf(vinculo).peekNextStartedActivity() != null);
        Intent completar = shadowOf(vinculo).getNextStartedActivity();
        assertEquals(CompletarCadastroContaActivity.class.getName(), completar.getComponent().getClassName());

        CompletarCadastroContaActivity cadastro = Robolectric.buildActivity(CompletarCadastroContaActivity.class, completar).setup().get();
        // The CPF is prefilled from the client data the link passed on.
        assertEquals("98765432100", cadastro.cpfEditText.getText().toString());
        // Picks the spinner entry at position 2.
        cadastro.sexoSpinner.setSelection(2);
        cadastro.setBirthDate("10/05/1988");
        cadastro.termoCheckBox.performClick();
        cadastro.cadastrarButton.performClick();
        StandIn.waitFor(cadastro::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cadastro).getResultCode());
        // The saved birth date ends up in the stored client JSON under data_nascimento.
        assertEquals("10/05/1988", new ClientInfo(app).json.optString("data_nascimento"));

        // Robolectric does not return results by itself. Handing RESULT_OK back by hand is what
        // lets the link resume and finish.
        shadowOf(vinculo).receiveResult(completar, Activity.RESULT_OK, null);
        StandIn.waitFor(vinculo::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(vinculo).getResultCode());
        assertTrue(new ClientInfo(app).isActive());
    }

    @Test
    public void anInvalidCpfIsRefusedBeforeAnyRequest() {
        // The screen reads the client fields from a "cliente" object inside this extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompletarCadastroContaActivity.class)
                .putExtra("DADOS_CLIENTE_JSON", "{\"cliente\":{\"cpf\":\"12345678900\",\"nome\":\"João Pereira\","
                        + "\"email\":\"joao@example.com\",\"data_nascimento\":\"10/05/1988\",\"sexo\":\"M\"}}");
        CompletarCadastroContaActivity cadastro = Robolectric.buildActivity(CompletarCadastroContaActivity.class, intent).setup().get();
        cadastro.termoCheckBox.performClick();
        // Every other field is valid and the terms box is ticked, so the CPF is the only reason
        // left to refuse.
        cadastro.cadastrarButton.performClick();

        assertEquals(View.VISIBLE, cadastro.layoutErros.getVisibility());
        assertEquals(cadastro.getString(R.string.cpf_invalido), cadastro.textoErros.getText().toString());
        // A null conexao shows that the CPF check runs before any request is created.
        assertNull(cadastro.conexao);
    }
}
