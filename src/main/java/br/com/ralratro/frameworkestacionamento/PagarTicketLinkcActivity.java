package br.com.ralratro.frameworkestacionamento;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.model.StayInfo;
import app.parking.BaseActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import helpers.EstacionamentoUtils;

import util.DateFormatter;

/**
 * Payment of a Linkc ticket (extra "ticketLinkc"): its number, entry, stay and the amount due.
 */
public class PagarTicketLinkcActivity extends BaseActivity {

    public StayInfo ticket;
    public Dialog loadingDialog;
    /** The Linkc card saved on this device (null when none) and the views that show it or the form for a new one. */
    public SavedCard savedCard;
    public View savedCardLayout;
    public View addCardLayout;
    public View cardFormLayout;
    /** Analytics value "sucesso" of the payment, as the payment or the removal of the card went. */
    public String gaSucesso;

    /** A Linkc card saved on this device: its key in parking.CardPreferences. */
    public static final class SavedCard {
        public final String id;

        public SavedCard(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /** Receives the outcome of the payment; it is handed on by LinkcPaymentResultRunnable. */
    public static final class ResultCallback {
        public final PagarTicketLinkcActivity activity;

        public ResultCallback(PagarTicketLinkcActivity activity) {
            this.activity = activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mb_pagar_ticket_estacionamento_linkc);
        definirTituloActionBar(R.string.mb_actionbar_pagamento);

        ticket = getIntent().getParcelableExtra("ticketLinkc");
        ProgressDialog carregando = new ProgressDialog(this, R.style.MBAlertDialog);
        carregando.setMessage(getString(R.string.mb_processando_pagamento));
        carregando.setIndeterminate(true);
        loadingDialog = carregando;

        ((TextView) findViewById(R.id.pagamento_numero_ticket)).setText(ticket.ticket);
        if (ticket.entrada != null) {
            ((TextView) findViewById(R.id.pagamento_entrada_ticket)).setText(EstacionamentoUtils.formatarData(ticket.entrada));
        }
        ((TextView) findViewById(R.id.pagamento_permanencia_ticket)).setText(getString(R.string.mb_permanencia_minutos, ticket.permanencia));
        ((TextView) findViewById(R.id.pagamento_tarifa_ticket)).setText(DateFormatter.formatarValor(ticket.valor));
        findViewById(R.id.pagamento_botao_pagar).setOnClickListener(v -> pagar());
    }

    public final void pagar() {
        // GAP
    }

    public void onPaymentCompleted() {
        // GAP
    }
}
