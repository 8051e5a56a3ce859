/*
 * Shows the migration instructions and, on next, sends the stored Ntk client object to the server.
 * The next button logs an event, opens a non-cancelable progress dialog, and starts an NtkRequest
 * built from the session cookie, the JSON under "cliente_ntk_objeto" and the device id, with this
 * activity as its ResponseListener. On success the returned ClientInfo is saved. An id of 0 clears
 * the stored object and opens sign-up for a result; any other id logs in, clears the object and
 * closes. Errors log a failed login and show a toast. Cancel closes with RESULT_CANCELED.
 */
package app.listeners;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.api.ApiRequest;
import app.api.NtkRequest;
import app.api.ResponseListener;
import br.com.ralratro.mobitsplaza.CadastroContaActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;
import model.ClientInfo;
import shopping.AccountSession;
import analytics.Analytics;

public final class MigracaoNtkActivity extends RalratroPlazaActivity implements ResponseListener {
    /**
     * Created by the next button; both response callbacks and onDestroy dismiss it when it is
     * showing.
     */
    public ProgressDialog progressDialog;
    /**
     * Looked up in onCreate and given the handler that logs the cancellation and closes the
     * screen.
     */
    public TextView cancelButton;
    /**
     * Kept so onDestroy can cancel a request still running; each tap on next replaces it.
     */
    public NtkRequest loginTask;

    /**
     * Every failure logs "login_concluido" with the "no" success label; only the mensagem label
     * and the toast differ by code.
     */
    @Override
    public final void conexaoRetornouComErro(final ApiRequest apiRequest) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Code -409 shows the server's own message as a long toast and logs
        // ga_erro_cliente_ja_existente. Any other code logs ga_erro_no_login_conta_shopping and
        // shows the fixed erro_conexao_conta text as a short toast.
        if (apiRequest.error.getCodigo() == -409) {
            Toast.makeText(this, apiRequest.error.getMensagem(), Toast.LENGTH_LONG).show();

            Bundle bundle = new Bundle();
            bundle.putString(
                        "categoria",
                        formatParam(getString(R.string.ga_parceiro_estacionamento)));

            bundle.putString("sucesso", formatParam(getString(R.string.ga_sucesso_nao)));
            bundle.putString("mensagem",
                    formatParam(getString(R.string.ga_erro_cliente_ja_existente)));
            analytics.logEvent("login_concluido", bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(
                        "categoria",
                        formatParam(getString(R.string.ga_parceiro_estacionamento)));
            bundle.putString("sucesso", formatParam(getString(R.string.ga_sucesso_nao)));
            bundle.putString("mensagem",
                    formatParam(getString(R.string.ga_erro_no_login_conta_shopping)));
            analytics.logEvent("login_concluido", bundle);

            Toast.makeText(this, R.string.erro_conexao_conta, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog is dismissed first, then the outcome depends on the returned client's id.
     */
    @Override
    public final void conexaoRetornouComSucesso(final ApiRequest apiRequest) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // The result is cast and saved before the id check, so both branches keep the returned
        // data.
        final ClientInfo clientInfo = (ClientInfo) apiRequest.getResult();
        clientInfo.save(this);

        // An id of 0 takes the sign-up path: a failure is logged with
        // ga_cliente_conta_shopping_nao_existente and the stored Ntk object is removed.
        if (clientInfo.getId() == 0) {

            Bundle bundle = new Bundle();
            bundle.putString(
                    "categoria",
                    formatParam(getString(R.string.ga_parceiro_estacionamento)));

            bundle.putString(
                    "sucesso",
                    formatParam(getString(R.string.ga_sucesso_nao)));

            bundle.putString("mensagem",
                    formatParam(getString(R.string.ga_cliente_conta_shopping_nao_existente)));

            analytics.logEvent("login_concluido", bundle);

            SharedPreferences prefs = this.getSharedPreferences("cliente_ntk",
                    Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("cliente_ntk_objeto");
            // commit() writes synchronously, so the object is already gone when sign-up starts.
            editor.commit();

            // The target class is whatever the factory resolves for CadastroContaActivity, and the
            // Intent carries cadastro_ntk set to true.
            Intent intent = new Intent(this, RalratroPlazaApplication.factory
                    .resolve(br.com.ralratro.mobitsplaza.CadastroContaActivity.class).getClass());
            intent.putExtra("cadastro_ntk", true);

            // This screen stays until the sign-up answers, in onActivityResult.
            startActivityForResult(intent, 1);

        } else {
            // A match logs the "yes" success label with no mensagem key.
            Bundle bundle = new Bundle();
            bundle.putString(
                        "categoria",
                        formatParam(getString(R.string.ga_parceiro_estacionamento)));
            bundle.putString("sucesso", formatParam(getString(R.string.ga_sucesso_sim)));
            analytics.logEvent("login_concluido", bundle);

            // Otherwise the cookie from this request becomes the logged-in session and the stored
            // Ntk object is dropped before the screen closes.
            AccountSession.login(this, apiRequest.cookie);
            // Uses the same preferences file and key as the id 0 path, committed synchronously
            // before finish.
            getSharedPreferences("cliente_ntk", Context.MODE_PRIVATE).edit().remove("cliente_ntk_objeto").commit();
            finish();
        }
    }

    /**
     * Only request code 1, the sign-up screen, is handled here. RESULT_OK is passed on
     * to the caller, and any result on that code closes this screen.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, so the base activity still sees every result.
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code go only to super and leave this screen open.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Any other result code leaves this screen's result at the platform default,
                // RESULT_CANCELED.
                setResult(RESULT_OK);
            }

            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instrucao_migracao_ntk);

        // Stored in a field so the cancel handler below can be attached to it.
        cancelButton = findViewById(R.id.instrucao_migracao_ntk_cancelar);
        // The next button runs the whole request flow.
        findViewById(R.id.instrucao_migracao_ntk_proximo)
                    .setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString(
                                            "categoria",
                                            MigracaoNtkActivity.this.formatParam(
                                                    MigracaoNtkActivity.this
                                                            .getString(R.string.ga_parceiro_estacionamento)
                                            )
                                    );
                                    analytics.logEvent(
                                            "exibir_tutorial_iniciado",
                                            bundle
                                    );

                                    // An indeterminate dialog with no title that shows the
                                    // autenticando text.
                                    progressDialog = ProgressDialog.show(
                                                        MigracaoNtkActivity.this,
                                                        null,
                                                        MigracaoNtkActivity.this.getString(R.string.autenticando),
                                                        true
                                                );

                                    // Not cancelable, so the user cannot dismiss it while the
                                    // request runs; only the callbacks or onDestroy close it.
                                    progressDialog.setCancelable(false);

                                    // The request is built with this activity and the current
                                    // session cookie.
                                    loginTask = new NtkRequest(
                                                MigracaoNtkActivity.this,
                                                AccountSession.getCookie(
                                                        MigracaoNtkActivity.this
                                                )
                                    );

                                    SharedPreferences prefs = MigracaoNtkActivity.this.getSharedPreferences(
                                                "cliente_ntk",
                                                Context.MODE_PRIVATE
                                    );

                                    // Falls back to an empty string when nothing is stored under
                                    // the key.
                                    loginTask.ntkJson =
                                            prefs.getString("cliente_ntk_objeto", "");

                                    // The device id is sent as the request's token.
                                    loginTask.token =
                                            RalratroPlazaApplication.getDeviceId(
                                                    MigracaoNtkActivity.this
                                            );

                                    loginTask.executar();
                                }
                            }
                    );

        // Logs "cancelar_tutorial" with the parking partner category before closing.
        cancelButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        Bundle bundle = new Bundle();

                        bundle.putString(
                                "categoria",
                                formatParam(getString(R.string.ga_parceiro_estacionamento))
                        );

                        analytics.logEvent(
                                "cancelar_tutorial",
                                bundle
                        );

                        // RESULT_CANCELED tells the caller the user backed out.
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }
        );
    }

    /**
     * Cancels any request still held and drops the reference before the activity is torn down;
     * its dialog, which only the request's callbacks dismiss, is dismissed here.
     */
    @Override
    public final void onDestroy() {
        if (loginTask != null) {
            loginTask.cancel();
            loginTask = null;
        }
        // isShowing skips a dialog that a callback has already dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // super runs last, after the request and dialog are cleaned up.
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, including the return from sign-up, so the screen view is tracked
        // each time.
        Analytics.trackScreen(
                this,
                getString(R.string.ga_instrucao_migracao_parceiro_estacionamento)
        );
    }
}
