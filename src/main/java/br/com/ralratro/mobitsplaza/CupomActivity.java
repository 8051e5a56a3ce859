/*
 * Shows a single issued coupon read from the launching intent: the cupom_emitido layout is set
 * first so the four text views exist, then each view is filled from the Cupom's fields.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.widget.TextView;

import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import model.Cupom;

/** One coupon issued to the client (extra "cupomEmitido"): its name, description, code and validity. */
public class CupomActivity extends RalratroPlazaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cupom_emitido);
        // The caller must put the Cupom as a Parcelable under "cupomEmitido"; its validity is
        // placed into the cupom_valido_ate format string instead of being shown raw.
        Cupom cupom = getIntent().getParcelableExtra("cupomEmitido");
        ((TextView) findViewById(R.id.cupom_emitido_nome)).setText(cupom.nome);
        ((TextView) findViewById(R.id.cupom_emitido_descricao)).setText(cupom.descricao);
        ((TextView) findViewById(R.id.cupom_emitido_codigo)).setText(cupom.codigo);
        ((TextView) findViewById(R.id.cupom_emitido_validade)).setText(getString(R.string.cupom_valido_ate, cupom.validade));
    }
}
