/*
 * Hosts PagarTicketPixFragment, passing this activity's intent extras as the fragment's arguments,
 * and guards against leaving. Back opens a confirmation whose "Sim" finishes the activity with
 * RESULT_CANCELED. The fragment is added only on a first create, because after recreation the
 * fragment manager restores it.
 */
package br.com.ralratro.frameworkestacionamento;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import app.parking.PagarTicketPixFragment;
import app.parking.BaseActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

/**
 * Follows a Pix payment (extras "transacao_pix" and, from the host app, "abrirTransacaoPendente")
 * in PagarTicketPixFragment. Leaving asks first; leaving gives RESULT_CANCELED.
 */
public class PagarTicketPixWPSActivity extends BaseActivity {

    /** "Leave this payment?", asked on back; status answers wait while it is shown. */
    public Dialog alertaContinuarRastreio;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mb_pagar_ticket_estacionamento_pix);
        definirTituloActionBar(R.string.mb_actionbar_pagamento_pix);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.mb_pagar_ticket_pix_container, PagarTicketPixFragment.class, getIntent().getExtras())
                    .commit();
        }
    }

    @Override
    public boolean aoVoltar() {
        alertaContinuarRastreio = new AlertDialog.Builder(this)
                .setTitle(R.string.mb_atencao)
                .setMessage(R.string.mb_mensagem_sair_pagamento_pix)
                .setPositiveButton(R.string.mb_sim, (dialog, which) -> {
                    setResult(RESULT_CANCELED);
                    finish();
                })
                .setNegativeButton(R.string.mb_nao, null)
                .show();
        // The dialog alone decides whether to leave: "Sim" finishes the activity, and "Não" only
        // closes the dialog.
        return false;
    }

    @Override
    public void onBackPressed() {
        aoVoltar();
    }

    @Override
    public void onDestroy() {
        // Dismissed here so an open dialog does not outlive the window it belongs to.
        if (alertaContinuarRastreio != null && alertaContinuarRastreio.isShowing()) {
            alertaContinuarRastreio.dismiss();
        }
        super.onDestroy();
    }
}
