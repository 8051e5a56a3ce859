package br.com.ralratro.frameworkestacionamento;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.parking.BaseActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import modelos.TicketNepos;

import util.DateFormatter;

/**
 * Payment of a Nepos ticket (extra "ticketNepos"): its number, entry and the amount left to pay.
 * Once the payment is sent, ConfirmarPedidoNeposActivity waits for the gateway's confirmation.
 */
public class PagarTicketNeposActivity extends BaseActivity {

    public static final int REQUEST_CONFIRMACAO = 1;

    public TicketNepos ticket;
    public Dialog dialog;

    /** Receives the outcome of sending the payment; it is handed on by NeposPaymentResultRunnable. */
    public static final class ResultCallback {
        public final PagarTicketNeposActivity activity;

        public ResultCallback(PagarTicketNeposActivity activity) {
            this.activity = activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mb_pagar_ticket_estacionamento_nepos);
        definirTituloActionBar(R.string.mb_actionbar_pagamento);

        ticket = getIntent().getParcelableExtra("ticketNepos");
        ((TextView) findViewById(R.id.pagamento_numero_ticket)).setText(ticket.numeroTicket);
        ((TextView) findViewById(R.id.pagamento_entrada_ticket)).setText(ticket.dataEntrada);
        ((TextView) findViewById(R.id.pagamento_tarifa_ticket)).setText(DateFormatter.formatarValor(ticket.valorTotal - ticket.valorPago));
        findViewById(R.id.pagamento_botao_pagar).setOnClickListener(v -> pagar());
    }

    public final void pagar() {
        // GAP
    }

    /** The payment was sent: wait for the gateway to confirm it. */
    public void onPaymentCompleted() {
        Intent intent = new Intent(this, ConfirmarPedidoNeposActivity.class);
        intent.putExtra("ticketNepos", ticket);
        startActivityForResult(intent, REQUEST_CONFIRMACAO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CONFIRMACAO && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
