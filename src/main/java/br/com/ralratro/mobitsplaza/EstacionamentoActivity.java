package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import listeners.CartaoEstacionamentoActivity;

/** The mall's parking: save the parking spot, the parking card, the paid parking receipts. */
public class EstacionamentoActivity extends RalratroPlazaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.estacionamento);
    }

    public void irParaGuardarVaga(View v) {
        startActivity(new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(GuardarVagaActivity.class).getClass()));
    }

    public void irParaCartao(View v) {
        startActivity(new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(CartaoEstacionamentoActivity.class).getClass()));
    }

    public void irParaRecibos(View v) {
        startActivity(new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(ExtratoEstacionamentoActivity.class).getClass()));
    }
}
