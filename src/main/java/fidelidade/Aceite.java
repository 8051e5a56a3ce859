/*
 * Runs the flow of joining the loyalty program. iniciar chooses the login screen or the program
 * presentation depending on the session. The presentation reports back under request code 5001,
 * and confirmarAceite sends the acceptance. A successful answer is saved as the client before the
 * program screen starts. Screens are resolved through the application factory, so a registered
 * subclass is the one started. Errors only show a toast.
 */
package fidelidade;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import app.api.ApiRequest;
import app.api.ResponseListener;
import app.api.ShoppingRequest;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;
import br.com.ralratro.mobitsplaza.ConhecaFidelidadeActivity;
import br.com.ralratro.mobitsplaza.LoginFidelidadeActivity;
import br.com.ralratro.mobitsplaza.ProgramaDeFidelidadeActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import model.ClientInfo;

import shopping.AccountSession;

/**
 * Joining the loyalty program from the home: a client without a session logs in first; a logged-in
 * client sees the program (ConhecaFidelidadeActivity) and, when it comes back accepted, the
 * acceptance is sent to the server and the program screen opens.
 */
public final class Aceite implements ResponseListener {

    public final Activity activity;
    /**
     * Request code of the presentation screen; the activity's result handling must compare against
     * this same value.
     */
    public final int codigoRequisicao = 5001;

    public Aceite(Activity activity) {
        this.activity = activity;
    }

    public void iniciar() {
        if (!AccountSession.isLoggedIn(activity)) {
            // Started without a request code, so nothing here picks the join up again after login.
            activity.startActivity(new Intent(activity, RalratroPlazaApplication.factory.resolve(LoginFidelidadeActivity.class).getClass()));
        } else {
            activity.startActivityForResult(new Intent(activity, RalratroPlazaApplication.factory.resolve(ConhecaFidelidadeActivity.class).getClass()), codigoRequisicao);
        }
    }

    /** The server records the acceptance at its own time; tempoAceite is when the client accepted (0 when unknown). */
    public void confirmarAceite(long tempoAceite) {
        // Sent with the stored session cookie. The answer comes back to this object's success or
        // error callback.
        ShoppingRequest request = new ShoppingRequest(this, AccountSession.getCookie(activity), 0);
        request.executar();
    }

    @Override
    public void conexaoRetornouComSucesso(ApiRequest apiRequest) {
        ((ClientInfo) apiRequest.getResult()).save(activity);
        // The answer is saved first, so the stored client is already updated when the program
        // screen starts.
        activity.startActivity(new Intent(activity, RalratroPlazaApplication.factory.resolve(ProgramaDeFidelidadeActivity.class).getClass()));
    }

    @Override
    public void conexaoRetornouComErro(ApiRequest apiRequest) {
        // ErroConexaoException maps the error code to a message resource.
        Toast.makeText(activity, ErroConexaoException.getRecursoMensagemErro(apiRequest.error.getCodigo()), Toast.LENGTH_LONG).show();
    }
}
