package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.api.LoginRequest;

import br.com.ralratro.mobitsplaza.app.DestaquesActivity;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import com.google.android.material.navigation.NavigationView;

import model.ClientInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ProgramaDeFidelidadeActivityTest {

    @Rule public final StandIn standIn = new StandIn();

    @Test
    public void aSignedInMemberSeesPlanAndBalanceFromTheDrawer() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.shared_pref_prefix), 0).edit().putBoolean("primeiroAcesso", false).commit();
        StandIn.Answer answer = new StandIn.Answer();
        LoginRequest login = new LoginRequest(answer, "");
        login.login = "maria@example.com";
        login.password = "segredo123";
        StandIn.run(login, answer);
        ((ClientInfo) answer.success.getResult()).save(app);
        app.getSharedPreferences("conta_shopping", 0).edit().putString("cookie_conta_shopping", answer.success.cookie).commit();

        DestaquesActivity home = Robolectric.buildActivity(DestaquesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.menu_fidelidade, 0);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ProgramaDeFidelidadeActivity.class.getName(), opened.getComponent().getClassName());

        ProgramaDeFidelidadeActivity programa = Robolectric.buildActivity(ProgramaDeFidelidadeActivity.class, opened).setup().get();
        assertEquals("Ralratro Prata", ((TextView) programa.findViewById(R.id.meus_dados_plano)).getText().toString());
        assertEquals("Saldo: 830.5 pontos", ((TextView) programa.findViewById(R.id.meus_dados_pontos)).getText().toString());
    }
}
