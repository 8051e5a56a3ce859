/*
 * Parking screen that places TicketQueryFragment in the container it inherits from
 * EstacionamentoActivity.
 */
package br.com.ralratro.frameworkestacionamento;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.parking.TicketQueryFragment;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

public class EstacionamentoNeposActivity extends EstacionamentoActivity {

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when state is restored, because the fragment manager brings back the existing
        // fragment and adding it again would duplicate it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .setReorderingAllowed(true)
                    .add(R.id.mb_estacionamento_container_frag, TicketQueryFragment.class, null)
                    .commit();
        }
    }
}
