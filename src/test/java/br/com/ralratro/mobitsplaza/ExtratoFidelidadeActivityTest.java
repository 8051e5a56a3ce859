/*
 * Signs in, opens the loyalty programme from the home menu, and checks the plan and validity on
 * the card screen, then the three totals that the statement loads from the server.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Conta;
import testsupport.Telas;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ExtratoFidelidadeActivityTest {

    @Rule public final StandIn standIn = new StandIn();

    /**
     * A missing id makes findViewById return null, and the cast call then throws.
     */
    private static String texto(android.app.Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    @Test
    public void theProgrammeOpensTheCardWithThePlanAndValidityAndTheStatementWithItsTotals() {
        Conta.entrar("maria@example.com", "segredo123");
        ProgramaDeFidelidadeActivity programa = Telas.menu(Telas.home(), R.id.menu_fidelidade, ProgramaDeFidelidadeActivity.class);
        Telas.clicar(programa, R.string.fidelidade_cartao);
        MeuCartaoActivity cartao = Telas.abrir(programa, MeuCartaoActivity.class);
        assertEquals("Ralratro Prata", texto(cartao, R.id.meu_cartao_plano));
        assertEquals("12/2026", texto(cartao, R.id.meu_cartao_validade));

        Telas.clicar(programa, R.string.fidelidade_extrato);
        ExtratoFidelidadeActivity extrato = Telas.abrir(programa, ExtratoFidelidadeActivity.class);
        // The statement fills its layout only after loading, so the test waits until the
        // final-balance view exists.
        StandIn.waitFor(() -> extrato.findViewById(R.id.fidelidade_saldo_final) != null);

        assertEquals("830.5", texto(extrato, R.id.fidelidade_saldo_final));
        // Totals are formatted with a comma for thousands and a dot for decimals, as in 1,250.5.
        assertEquals("1,250.5", texto(extrato, R.id.fidelidade_total_acumulado));
        assertEquals("500", texto(extrato, R.id.fidelidade_saldo_expirar));
    }
}
