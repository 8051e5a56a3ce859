/*
 * Shows a parking payment receipt for the Ticket passed as the "ticket" parcelable extra. It fills
 * in the ticket number, the receipt text and, when present, a formatted exit time, and hides the
 * powered-by logo when the framework asks. After filling the views it notifies the WPS listener,
 * if one is set. Each resume logs a screen view whose event name is the ticket number.
 */
package br.com.ralratro.frameworkestacionamento;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import app.parking.BaseActivity;

import modelos.Ticket;

import helpers.EstacionamentoUtils;

import analytics.Analytics;

public class ComprovantePagamentoEstacionamentoActivity extends BaseActivity {

    public Ticket ticket;

    public TextView numeroTicket;
    public TextView textoComprovante;
    public TextView horaSaida;
    public ImageView poweredBy;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mb_comprovante_pagamento_estacionamento);
        definirTituloActionBar(R.string.mb_actionbar_comprovante);

        // Views are bound and filled only when an intent is present; the ticket is read from its
        // extras bundle.
        if (getIntent() != null) {
            ticket = getIntent().getExtras().getParcelable("ticket");

            numeroTicket = findViewById(R.id.comprovante_numero_ticket);
            textoComprovante = findViewById(R.id.comprovante_texto);
            horaSaida = findViewById(R.id.comprovante_hora_de_saida);
            poweredBy = findViewById(R.id.poweredbyView);
            if(MBFrameworkEstacionamento.getInstance(this).deveEsconderPoweredBy()) {
                poweredBy.setVisibility(View.GONE);
            }

            //seta os labels na view
            numeroTicket.setText(ticket.numeroTicket);
            textoComprovante.setText(ticket.textoComprovante);
            // The exit time is optional; without it the label keeps the text from the layout.
            if (ticket.horaSaida != null) {
                horaSaida.setText(EstacionamentoUtils.formatarData(ticket.horaSaida));
            }

            //notifica o app de que o comprovante foi exibido
            if (MBFrameworkEstacionamento.getInstance(this).getWPSListener() != null) {
                MBFrameworkEstacionamento.getInstance(this).getWPSListener().sucessoAoExibirComprovante(this);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The analytics event name is the ticket number read in onCreate.
        final String nomeEvento = ticket.numeroTicket;
        Analytics.trackScreen(this, getString(R.string.mb_ga_comprovante_estacionamento), getString(R.string.mb_fb_sw_comprovante_estacionamento), nomeEvento, null);
    }
}
