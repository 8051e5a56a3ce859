/*
 * Reads the stored client again on every onResume, so the fields follow any change stored while
 * another screen was open. The two buttons are wired from the layout.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import model.ClientInfo;

import shopping.AccountSession;

/** The signed-in client's account: name, e-mail and CPF, the partners' terms, and signing out. */
public class MinhaContaActivity extends RalratroPlazaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.minha_conta);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The e-mail on the lines below comes straight from the client's JSON; optString gives an
        // empty string when the key is missing.
        ClientInfo cliente = new ClientInfo(this);
        ((TextView) findViewById(R.id.minha_conta_nome)).setText(cliente.getNomeTitular());
        ((TextView) findViewById(R.id.minha_conta_email)).setText(cliente.json.optString("email"));
        ((TextView) findViewById(R.id.minha_conta_cpf)).setText(cliente.getCpf());
    }

    /** Button "parceiros" (android:onClick). */
    public void abrirParceiros(View v) {
        startActivity(new Intent(this, RalratroPlazaApplication.factory.resolve(ParceirosActivity.class).getClass()));
    }

    /** Button "sair" (android:onClick). */
    public void sair(View v) {
        // Logs out first, then returns RESULT_OK to the caller before this screen closes.
        AccountSession.logout(this);
        setResult(RESULT_OK);
        finish();
    }
}
