package br.com.ralratro.mobitsplaza;

import android.os.Bundle;

import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

/** The parking framework's screens shown inside the mall's own screen (container estacionamento_container). */
public class FrameworkEstacionamentoFragmentActivity extends RalratroPlazaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framework_estacionamento);
        // GAP
    }
}
