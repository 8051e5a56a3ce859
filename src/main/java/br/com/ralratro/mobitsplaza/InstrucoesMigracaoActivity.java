/*
 * Shows the migration notice and returns the user's answer to the caller as a result code.
 * continuar answers RESULT_OK and cancelar answers RESULT_CANCELED, and each closes the screen at
 * once.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.view.View;

import app.listeners.BaseActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

/**
 * Tells a client of the old loyalty app that its session moves to the new mall account:
 * "Continuar" answers RESULT_OK (the home logs in with the old cookie), "Agora não" RESULT_CANCELED.
 */
public class InstrucoesMigracaoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instrucoes_migracao);
    }

    public void continuar(View v) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The caller gets the same result when the user leaves with back, since no result has been set
     * then.
     */
    public void cancelar(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }
}
