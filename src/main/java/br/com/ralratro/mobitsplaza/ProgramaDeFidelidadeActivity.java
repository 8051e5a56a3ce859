package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

/**
 * The loyalty programme of the client: its data (MeusDadosFidelidadeFragment, refreshed from the
 * server when extra MeusDadosFidelidadeFragment.ATUALIZAR_CLIENTE is true) and the ways to its
 * statement, card and receipts.
 */
public class ProgramaDeFidelidadeActivity extends RalratroPlazaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.programa_fidelidade);
        if (savedInstanceState == null) {
            MeusDadosFidelidadeFragment fragment = RalratroPlazaApplication.factory.resolve(MeusDadosFidelidadeFragment.class);
            Bundle args = new Bundle();
            args.putBoolean(MeusDadosFidelidadeFragment.ATUALIZAR_CLIENTE,
                    getIntent().getBooleanExtra(MeusDadosFidelidadeFragment.ATUALIZAR_CLIENTE, false));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.programa_fidelidade_frag, fragment).commit();
        }
    }

    public void irParaExtrato(View view) {
        startActivity(new Intent(this, RalratroPlazaApplication.factory.resolve(ExtratoFidelidadeActivity.class).getClass()));
    }

    public void irParaCartao(View view) {
        startActivity(new Intent(this, RalratroPlazaApplication.factory.resolve(MeuCartaoActivity.class).getClass()));
    }

    public void irParaNotas(View view) {
        startActivity(new Intent(this, RalratroPlazaApplication.factory.resolve(ListarNotasActivity.class).getClass()));
    }
}
