package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.api.ApiRequest;
import app.api.ReceiptRequest;
import app.api.ResponseListener;
import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import com.google.android.material.snackbar.Snackbar;

import shopping.AccountSession;

/**
 * Sends a new receipt to the loyalty programme: the address (NFC-e URL) of the receipt. Answers
 * RESULT_OK once the server has it.
 */
public class TipoEnvioNotasActivity extends RalratroPlazaActivity implements ResponseListener {

    public EditText urlEditText;
    public ProgressDialog progressDialog;
    public ReceiptRequest envioRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tipo_envio_notas);
        urlEditText = findViewById(R.id.tipo_envio_notas_url);
    }

    public void enviarNota(View view) {
        String url = urlEditText.getText().toString().trim();
        if (url.isEmpty()) {
            urlEditText.setError(getString(R.string.nota_url_vazia));
            return;
        }
        progressDialog = ProgressDialog.show(this, null, getString(R.string.enviando_nota), true);
        envioRequest = new ReceiptRequest(this, url, AccountSession.getCookie(this));
        envioRequest.executar();
    }

    @Override
    public void conexaoRetornouComSucesso(ApiRequest request) {
        progressDialog.dismiss();
        Toast.makeText(this, R.string.nota_enviada, Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void conexaoRetornouComErro(ApiRequest request) {
        progressDialog.dismiss();
        if (request.error.getCodigo() == -401) {
            AccountSession.logout(this);
            tratarSessaoExpirada(this);
        } else if (request.error.getCodigo() == -400) {
            Snackbar.make(findViewById(R.id.tipo_envio_notas_layout), request.error.getMensagem(), Snackbar.LENGTH_LONG).show();
        } else {
            Snackbar.make(findViewById(R.id.tipo_envio_notas_layout), R.string.erro_conexao_fidelidade, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        if (envioRequest != null) {
            envioRequest.cancel();
        }
        super.onDestroy();
    }
}
