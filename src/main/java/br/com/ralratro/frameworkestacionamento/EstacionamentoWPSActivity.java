package br.com.ralratro.frameworkestacionamento;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

import app.parking.WpsFragment;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import model.TransacaoPix;

public class EstacionamentoWPSActivity extends EstacionamentoActivity {

    public ActivityResultLauncher<Intent> launcher;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .setReorderingAllowed(true)
                    .add(R.id.mb_estacionamento_container_frag, WpsFragment.class, null)
                    .commit();
        }
        // The result launcher is only registered when the intent carries extras, so launcher stays
        // null otherwise. Registration happens in onCreate, before the activity starts.
        if (getIntent() != null && getIntent().getExtras() != null) {
            launcher = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        // If the payment screen is cancelled, this screen closes too.
                        if (result.getResultCode() == Activity.RESULT_CANCELED) {
                            finish();
                        }
                    });

            TransacaoPix transacao = getIntent().getExtras().getParcelable("transacao_pix");

            // Opens the payment screen only when the flag is set and a transaction was passed, and
            // only on the first creation: a recreated screen already has it open. All of this
            // intent's extras are forwarded to it.
            if (savedInstanceState == null && getIntent().getExtras().getBoolean("abrirTransacaoPendente", false) && transacao != null) {
                Intent intent = new Intent(this, PagarTicketPixWPSActivity.class);
                intent.putExtras(getIntent());
                launcher.launch(intent);
            }
        }
    }
}
