package br.com.ralratro.frameworkestacionamento;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.parking.BaseActivity;

import br.com.ralratro.frameworkestacionamento.componente.ControleValorAPagarView;
import br.com.ralratro.frameworkestacionamento.modelo.MBCupomEstacionamentoWPS;
import br.com.ralratro.frameworkestacionamento.modelo.MBMeioPagamento;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import dados.Ticket;

import helpers.EstacionamentoUtils;

import model.TransacaoPix;

import modelo.TicketEstacionamento;

/**
 * Payment of a WPS ticket (extra "ticket"): its number, entry and amounts, the discounts it may
 * get and the payment itself.
 */
public class PagarTicketWPSActivity extends BaseActivity {

    public static final int REQUEST_DESCONTO = 101;
    public static final int REQUEST_CUPOM = 109;

    public TicketEstacionamento ticket;
    public Dialog loadingDialog;
    public ProgressDialog progressDialog;
    public AlertDialog alertDialog;
    public ControleValorAPagarView valorAPagarView;

    /** Receives the host app's coupons for this ticket; they are handed on by WpsCouponListRunnable. */
    public static final class CouponCallback {
        public final PagarTicketWPSActivity activity;

        public CouponCallback(PagarTicketWPSActivity activity) {
            this.activity = activity;
        }
    }

    /** Receives the outcome of a payment; it is handed on by WpsPaymentResultRunnable. */
    public static final class PaymentCallback {
        public final PagarTicketWPSActivity activity;
        public final MBMeioPagamento.MBTipoPagamento paymentType;

        public PaymentCallback(PagarTicketWPSActivity activity, MBMeioPagamento.MBTipoPagamento paymentType) {
            this.activity = activity;
            this.paymentType = paymentType;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mb_pagar_ticket_estacionamento);
        definirTituloActionBar(R.string.mb_actionbar_pagamento);

        ticket = getIntent().getParcelableExtra("ticket");
        ProgressDialog carregando = new ProgressDialog(this, R.style.MBAlertDialog);
        carregando.setMessage(getString(R.string.mb_carregando));
        carregando.setIndeterminate(true);
        loadingDialog = carregando;

        ((TextView) findViewById(R.id.pagamento_numero_ticket)).setText(ticket.numero);
        if (ticket.dataEntrada != null) {
            ((TextView) findViewById(R.id.pagamento_entrada_ticket)).setText(EstacionamentoUtils.formatarData(ticket.dataEntrada));
        }
        valorAPagarView = findViewById(R.id.valor_a_pagar_view);
        valorAPagarView.setEditavel(false);
        atualizarValores();

        findViewById(R.id.pagamento_botao_descontos).setOnClickListener(v -> {
            Ticket consulta = new Ticket();
            consulta.codigo = ticket.numero;
            consulta.placa = MBFrameworkEstacionamento.getInstance(this).getPlaca();
            Intent intent = new Intent(this, ListarPromocoesEstacionamentoWPSActivity.class);
            intent.putExtra("ticket", consulta);
            startActivityForResult(intent, REQUEST_DESCONTO);
        });
        findViewById(R.id.pagamento_botao_pagar).setOnClickListener(v -> continuePayment(this, ticket.numero));
    }

    public final void atualizarValores() {
        valorAPagarView.preencherValores(ticket, MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado(), false);
    }

    public void onCardPaymentCompleted() {
        // GAP
    }

    public void onPixPaymentCompleted() {
        // GAP
    }

    /** Shows the Pix code of a payment of this ticket and follows it until it is paid. */
    public void showPixPayment(TransacaoPix transacao) {
        Intent intent = new Intent(this, PagarTicketPixWPSActivity.class);
        intent.putExtra("transacao_pix", transacao);
        startActivity(intent);
    }

    /** Goes on with the payment of the ticket once no pending Pix payment is left to resume. */
    public void continuePayment(Context context, String numeroTicket) {
        // GAP
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_DESCONTO) {
            Ticket comDesconto = data.getParcelableExtra("ticket");
            if (comDesconto != null) {
                ticket.promocao = comDesconto.promocao;
                atualizarValores();
            }
        } else if (requestCode == REQUEST_CUPOM) {
            MBCupomEstacionamentoWPS cupom = data.getParcelableExtra("cupom");
            MBFrameworkEstacionamento.getInstance(this).setCupomEstacionamentoWPSAplicado(cupom);
            atualizarValores();
        }
    }
}
