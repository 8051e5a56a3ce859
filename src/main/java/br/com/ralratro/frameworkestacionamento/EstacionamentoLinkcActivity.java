/*
 * Parking screen that places ConsultaTicketLinkcFragment in the container it inherits from
 * EstacionamentoActivity.
 */
package br.com.ralratro.frameworkestacionamento;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.parking.ConsultaTicketLinkcFragment;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

public class EstacionamentoLinkcActivity extends EstacionamentoActivity {

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // fragment itself and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .setReorderingAllowed(true)
                    .add(R.id.mb_estacionamento_container_frag, ConsultaTicketLinkcFragment.class, null)
                    .commit();
        }
    }
}
