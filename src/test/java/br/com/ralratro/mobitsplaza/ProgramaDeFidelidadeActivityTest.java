/*
 * Signs a member in, opens the loyalty programme screen through the home drawer, and checks the
 * plan name and points balance it shows.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandIn;
import testsupport.Telas;

@RunWith(RobolectricTestRunner.class)
public class ProgramaDeFidelidadeActivityTest {

    @Rule public final StandIn standIn = new StandIn();

    @Test
    public void aSignedInMemberSeesPlanAndBalanceFromTheDrawer() {
        Telas.entrar("maria@example.com", "segredo123");
        ProgramaDeFidelidadeActivity programa = Telas.menu(Telas.home(), R.id.menu_fidelidade, ProgramaDeFidelidadeActivity.class);

        // The balance keeps its decimal as given, 830.5, inside the label text.
        assertEquals("Ralratro Prata", ((TextView) programa.findViewById(R.id.meus_dados_plano)).getText().toString());
        assertEquals("Saldo: 830.5 pontos", ((TextView) programa.findViewById(R.id.meus_dados_pontos)).getText().toString());
    }
}
