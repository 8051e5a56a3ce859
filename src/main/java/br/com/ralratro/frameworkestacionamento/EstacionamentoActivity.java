/*
 * Sets the parking layout and action-bar title for the subclasses, which add their own fragment to
 * that layout; the final onResume calls refreshState on every resume.
 */
package br.com.ralratro.frameworkestacionamento;

import android.os.Bundle;

import app.parking.BaseActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

public abstract class EstacionamentoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mb_estacionamento);
        definirTituloActionBar(R.string.mb_actionbar_estacionamento);
    }

    @Override
    public final void onResume() {
        super.onResume();
        refreshState();
    }

}
