package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.view.View;

import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

/**
 * The mall's terms of use. With "VERTERMO" they are only shown; otherwise an accept button
 * answers RESULT_OK.
 */
public class TermoDeUsoRalratroPlazaActivity extends RalratroPlazaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.termo_de_uso);
        View aceitar = findViewById(R.id.termo_de_uso_aceitar);
        if (getIntent().getBooleanExtra("VERTERMO", false)) {
            aceitar.setVisibility(View.GONE);
        } else {
            aceitar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }
}
