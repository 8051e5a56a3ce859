package br.com.ralratro.mobitsplaza;

import android.os.Bundle;

import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

/** The mall's terms of use, only shown (its callers pass "VERTERMO" true). */
public class TermoDeUsoRalratroPlazaActivity extends RalratroPlazaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.termo_de_uso);
    }
}
