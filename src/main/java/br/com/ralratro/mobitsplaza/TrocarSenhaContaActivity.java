package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import api.TrocarSenhaRequest;

import app.api.ApiRequest;
import app.api.ResponseListener;
import app.listeners.BaseActivity;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import model.ClientInfo;

import shopping.AccountSession;

/** A client asked to change its password does it here: current password, new one and its confirmation. */
public class TrocarSenhaContaActivity extends BaseActivity implements ResponseListener {

    public TrocarSenhaRequest request;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trocar_senha_conta);
    }

    public void trocarSenha(View v) {
        request = new TrocarSenhaRequest(this, AccountSession.getCookie(this), texto(R.id.senha_atual), texto(R.id.senha_nova), texto(R.id.senha_confirmacao));
        request.executar();
        progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
    }

    private String texto(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }

    @Override
    public void conexaoRetornouComSucesso(ApiRequest apiRequest) {
        progressDialog.dismiss();
        ((ClientInfo) apiRequest.getResult()).save(this);
        Toast.makeText(this, R.string.senha_alterada, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void conexaoRetornouComErro(ApiRequest apiRequest) {
        progressDialog.dismiss();
        String mensagem = apiRequest.error.getMensagem();
        Toast.makeText(this, mensagem.isEmpty() ? getString(ErroConexaoException.getRecursoMensagemErro(apiRequest.error.getCodigo())) : mensagem, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        if (request != null) {
            request.cancel();
        }
        super.onDestroy();
    }
}
