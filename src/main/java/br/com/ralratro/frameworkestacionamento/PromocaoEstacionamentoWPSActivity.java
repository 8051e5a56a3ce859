/*
 * Hosts PromocaoEstacionamentoFragment, passing this activity's extras as its arguments, and ends
 * with the discounted ticket once the fragment calls aplicarDesconto. The fragment is added only
 * on a first create, because after recreation the fragment manager restores it.
 */
package br.com.ralratro.frameworkestacionamento;

import android.content.Intent;
import android.os.Bundle;

import app.parking.BaseActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import dados.Ticket;

/**
 * One parking discount (extras "promocaoEstacionamento" and "ticket") in PromocaoEstacionamentoFragment.
 * When the discount is granted, the ticket that gets it is returned with RESULT_OK.
 */
public class PromocaoEstacionamentoWPSActivity extends BaseActivity implements PromocaoEstacionamentoFragment.FuncoesPromocaoListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mb_promocao_estacionamento);
        definirTituloActionBar(R.string.mb_actionbar_desconto);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.mb_promocao_estacionamento_container, PromocaoEstacionamentoFragment.class, getIntent().getExtras())
                    .commit();
        }
    }

    @Override
    public void aplicarDesconto(Ticket ticket) {
        // The ticket goes back under the key "ticket" with RESULT_OK. A caller that wants the
        // discount must read that key.
        Intent data = new Intent();
        data.putExtra("ticket", ticket);
        setResult(RESULT_OK, data);
        finish();
    }
}
