/*
 * Shows the NFE text passed in the launching intent under "nfe" in a single TextView and records a
 * screen view on each resume.
 */
package br.com.ralratro.frameworkestacionamento;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.parking.BaseActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import analytics.Analytics;

//Exibição da NFE
public class NFEActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.mb_recibo_nfe);

        this.definirTituloActionBar(R.string.mb_actionbar_nfe);

        //Pegando a NFE do Intent
        Intent intent = this.getIntent();

        if (intent != null) {

            String nfe = intent.getStringExtra("nfe");

            //Formatando a exibição da NFE
            TextView textView = findViewById(R.id.nfe);
            // trim removes only leading and trailing whitespace, so "  ABC " is shown as "ABC"
            // while inner line breaks and spacing stay.
            textView.setText(nfe.trim());

        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Analytics.trackScreen(this, R.string.mb_ga_comprovante_estacionamento_nfe, R.string.mb_fb_sw_comprovante_estacionamento_nfe_completa);
    }

}
