/*
 * Shows one coupon's title and hands it back to the caller when applied. The coupon arrives in the
 * "cupom" extra and is kept in the cupom field. The apply button returns that same object under
 * "cupom" with RESULT_OK and closes the screen. Leaving any other way gives the caller the default
 * cancelled result.
 */
package br.com.ralratro.frameworkestacionamento;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.parking.BaseActivity;

import br.com.ralratro.frameworkestacionamento.modelo.MBCupomEstacionamentoWPS;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

/**
 * One mall coupon that grants a parking discount (extra "cupom"). Applying it returns the coupon
 * under "cupom" with RESULT_OK.
 */
public class VerCupomActivity extends BaseActivity {

    /**
     * Set in onCreate from the required "cupom" extra and returned unchanged by the apply button.
     */
    public MBCupomEstacionamentoWPS cupom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mb_ver_cupom_estacionamento);
        definirTituloActionBar(R.string.mb_actionbar_cupom);

        cupom = getIntent().getParcelableExtra("cupom");
        ((TextView) findViewById(R.id.ver_cupom_titulo)).setText(cupom.getTitulo());
        findViewById(R.id.ver_cupom_aplicar).setOnClickListener(v -> {
            // The result intent carries only the coupon, under the same key it arrived with.
            Intent data = new Intent();
            data.putExtra("cupom", cupom);
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
