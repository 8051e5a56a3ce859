/*
 * Signs in through the account screen's own form and returns that screen once the attempt has
 * ended, whichever way it went; the two-argument form opens the screen with a plain intent.
 */
package testsupport;

import android.content.Intent;
import android.widget.EditText;

import br.com.ralratro.mobitsplaza.CadastroContaActivity;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Signs in on the account screen, as a user does: login, password, "Entrar". */
public final class Conta {

    private Conta() {
    }

    public static CadastroContaActivity entrar(Intent intent, String login, String senha) {
        CadastroContaActivity conta = Robolectric.buildActivity(CadastroContaActivity.class, intent).setup().get();
        ((EditText) conta.findViewById(R.id.cadastro_conta_login)).setText(login);
        ((EditText) conta.findViewById(R.id.cadastro_conta_login_senha)).setText(senha);
        conta.findViewById(R.id.cadastro_conta_entrar).performClick();
        // Success and failure both end the wait: either the screen finishes or its conexao task
        // reaches FINISHED. If neither happens within 20 s, the wait throws.
        StandIn.waitFor(() -> conta.isFinishing() || conta.conexao.getStatus() == android.os.AsyncTask.Status.FINISHED);
        return conta;
    }

    public static CadastroContaActivity entrar(String login, String senha) {
        return entrar(new Intent(RuntimeEnvironment.getApplication(), CadastroContaActivity.class), login, senha);
    }
}
