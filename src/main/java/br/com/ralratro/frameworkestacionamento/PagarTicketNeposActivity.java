/*
 * Shows a Nepos ticket and pays what is left of it. pagar looks in CardPreferences for a masked
 * card kept for this client and garage. With none, it opens the gateway's card-registration page
 * and waits for REQUEST_CARTAO. Otherwise, or once registration returns OK, enviarPedido posts the
 * order through PedidoTask. ResultCallback records the card and posts NeposPaymentResultRunnable
 * to the UI thread, leading to onPaymentCompleted, which opens ConfirmarPedidoNeposActivity. When
 * that activity returns OK, this screen also closes with OK.
 */
package br.com.ralratro.frameworkestacionamento;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.api.ApiRequest;
import app.api.ResponseListener;
import app.parking.BaseActivity;

import br.com.ralratro.frameworkestacionamento.modelo.MBGaragemNepos;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import modelos.ReciboNepos;
import modelos.TicketNepos;

import org.json.JSONException;
import org.json.JSONObject;

import parking.CardPreferences;

import tarefas.PedidoTask;

import util.DateFormatter;

/**
 * Payment of a Nepos ticket (extra "ticketNepos"): its number, entry and the amount left to pay.
 * The order is paid with the card the client registered at the gateway, in its page
 * (ExibirSiteNeposActivity) when none is known on this device. Once the order is sent,
 * ConfirmarPedidoNeposActivity waits for the gateway's confirmation.
 */
public class PagarTicketNeposActivity extends BaseActivity {

    /**
     * These request codes are told apart in onActivityResult: confirmation of the order, and card
     * registration.
     */
    public static final int REQUEST_CONFIRMACAO = 1;
    public static final int REQUEST_CARTAO = 2;

    public TicketNepos ticket;
    /**
     * The progress dialog of the order in flight. It is created in enviarPedido and dismissed in
     * onPaymentCompleted, so it is null before the first order.
     */
    public Dialog dialog;

    /** Receives the outcome of sending the order; it is handed on by NeposPaymentResultRunnable. */
    public static final class ResultCallback implements ResponseListener {
        public final PagarTicketNeposActivity activity;

        public ResultCallback(PagarTicketNeposActivity activity) {
            this.activity = activity;
        }

        /** The card the order was paid with is the one the client registered: it is known from now on. */
        @Override
        public void conexaoRetornouComSucesso(ApiRequest request) {
            ReciboNepos pedido = (ReciboNepos) request.getResult();
            MBFrameworkEstacionamento framework = MBFrameworkEstacionamento.getInstance(activity);
            // The card is stored per client and garage as brand plus last digits. This is the key
            // pagar checks, so later payments skip registration.
            CardPreferences.saveNeposMaskedCard(activity, framework.getCodigoCliente(), framework.getMBGaragemNepos().getIdEstacionamento(),
                    pedido.bandeira + " •••• " + pedido.ultimosDigitos);
            activity.runOnUiThread(new NeposPaymentResultRunnable(this, null));
        }

        @Override
        public void conexaoRetornouComErro(ApiRequest request) {
            String mensagem = request.error.getMensagem();
            // An empty server message falls back to the generic payment connection error text.
            activity.runOnUiThread(new NeposPaymentResultRunnable(this, mensagem.isEmpty() ? activity.getString(R.string.mb_erro_conexao_pagar_ticket) : mensagem));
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

    /** Pays with the card registered at the gateway; with none known here, it is registered first. */
    public final void pagar() {
        MBFrameworkEstacionamento framework = MBFrameworkEstacionamento.getInstance(this);
        MBGaragemNepos garagem = framework.getMBGaragemNepos();
        // An empty masked card means none is known for this client at this garage, so the card
        // must be registered first.
        if (CardPreferences.getNeposMaskedCard(this, framework.getCodigoCliente(), garagem.getIdEstacionamento()).isEmpty()) {
            Intent cadastro = new Intent(this, ExibirSiteNeposActivity.class);
            // The registration URL is built from the gateway base, the garage id and the client
            // code.
            cadastro.putExtra("url", garagem.getUrlGateway() + "/estacionamentos/" + garagem.getIdEstacionamento()
                    + "/cartoes/cadastro?cliente=" + framework.getCodigoCliente());
            startActivityForResult(cadastro, REQUEST_CARTAO);
        } else {
            enviarPedido();
        }
    }

    public final void enviarPedido() {
        try {
            JSONObject pedido = new JSONObject().put("numeroTicket", ticket.numeroTicket).put("valor", ticket.valorTotal - ticket.valorPago)
                    .put("cliente", MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());
            // Shown before the task starts, and dismissed only in onPaymentCompleted.
            dialog = ProgressDialog.show(this, null, getString(R.string.mb_processando_pagamento), true);
            new PedidoTask(this, new ResultCallback(this), pedido).executar();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The order was sent: wait for the gateway to confirm it. */
    public void onPaymentCompleted() {
        dialog.dismiss();
        Intent intent = new Intent(this, ConfirmarPedidoNeposActivity.class);
        intent.putExtra("ticketNepos", ticket);
        startActivityForResult(intent, REQUEST_CONFIRMACAO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed registration, or a confirmation that does not return OK, leaves
        // this screen as it is.
        if (requestCode == REQUEST_CARTAO && resultCode == RESULT_OK) {
            enviarPedido();
        } else if (requestCode == REQUEST_CONFIRMACAO && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
