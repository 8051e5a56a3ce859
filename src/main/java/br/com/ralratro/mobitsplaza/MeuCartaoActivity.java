/*
 * Shows the stored client's loyalty card: plan, holder name, CPF and, when present, the expiry
 * date. Everything is read once in onCreate from a ClientInfo built with this activity, and the
 * expiry row is hidden when there is no expiry value. onResume only records the screen view.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import model.ClientInfo;

import analytics.Analytics;

public class MeuCartaoActivity extends RalratroPlazaActivity {
    public TextView textoPlano;
    public TextView textoTitular;
    public TextView textoCpf;
    public TextView textoValidade;

    public ClientInfo dadosCartao;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.meu_cartao_fidelidade);

        textoPlano = (TextView) findViewById(R.id.meu_cartao_plano);
        textoTitular = (TextView) findViewById(R.id.meu_cartao_titular);
        textoCpf = (TextView) findViewById(R.id.meu_cartao_cpf);
        textoValidade = (TextView) findViewById(R.id.meu_cartao_validade);

        // This single ClientInfo supplies all four fields. Data saved after this point is not
        // shown until the activity is created again.
        dadosCartao = new ClientInfo(this);

        textoPlano.setText(dadosCartao.getPlano());
        textoTitular.setText(dadosCartao.getNomeTitular());
        textoCpf.setText(dadosCartao.getCpf());

        View validadeLayout = findViewById(R.id.validadeLayout);

        // A null or empty expiry hides the whole validadeLayout row instead of showing an empty
        // value.
        if(dadosCartao.getValidade() != null && !dadosCartao.getValidade().isEmpty()) {
            validadeLayout.setVisibility(View.VISIBLE);

            textoValidade.setText(dadosCartao.getValidade());
        }
        else {
            validadeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The screen view is recorded on every resume, not just the first.
        Analytics.trackScreen(this, getApplication().getString(R.string.ga_cartao_fidelidade));
    }
}
