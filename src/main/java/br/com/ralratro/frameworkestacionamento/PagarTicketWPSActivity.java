/*
 * Shows a WPS ticket, prices it with any promotion or host coupon, and pays it by Pix or by card.
 * onCreate wires the amount view, the coupon button, the discounts screen and the two pay buttons;
 * the coupon button asks the host for coupons through CouponCallback. Every change of discount
 * goes through aplicarPromocao, which prices the ticket again with ConsultaTicketWpsTask and lands
 * in this class's own ResponseListener methods. Paying first checks for a pending Pix through
 * ExtratoTask. continuePayment then builds the order, may ask the host to hold the coupon, and
 * sends PagamentoWpsTask, whose PaymentCallback leads to the card or Pix completion methods.
 */
package br.com.ralratro.frameworkestacionamento;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.api.ApiRequest;
import app.api.ResponseListener;
import app.parking.BaseActivity;
import app.parking.PixPendingPaymentCallback;

import br.com.ralratro.frameworkestacionamento.componente.ControleValorAPagarView;
import br.com.ralratro.frameworkestacionamento.modelo.MBCupomEstacionamentoWPS;
import br.com.ralratro.frameworkestacionamento.modelo.MBMeioPagamento;
import br.com.ralratro.frameworkestacionamento.modelo.PromocaoEstacionamentoWPS;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import carregamento.ExtratoTask;

import conexao.PagamentoWpsTask;

import dados.Ticket;

import helpers.EstacionamentoUtils;

import model.TransacaoPix;

import modelo.ReciboPix;
import modelo.TicketEstacionamento;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import tasks.ConsultaTicketWpsTask;

/**
 * Payment of a WPS ticket (extra "ticket"): its number, entry and amounts, the discounts it may
 * get (a promotion, or a coupon of the host app) and the payment itself, by Pix or by card.
 */
public class PagarTicketWPSActivity extends BaseActivity implements ResponseListener {

    /**
     * These request codes, for the discounts list and for coupon picking, are told apart in
     * onActivityResult.
     */
    public static final int REQUEST_DESCONTO = 101;
    public static final int REQUEST_CUPOM = 109;

    /**
     * Replaced by the priced ticket after each successful query. The chosen promotion is carried
     * over onto it explicitly.
     */
    public TicketEstacionamento ticket;
    /**
     * Built once in onCreate and shown for pricing, coupon listing and the payment order.
     */
    public Dialog loadingDialog;
    /**
     * Created anew on every pay press and shown while the pending-Pix check runs.
     */
    public ProgressDialog progressDialog;
    public AlertDialog alertDialog;
    public ControleValorAPagarView valorAPagarView;
    /** The payment method of the pay button pressed. */
    public MBMeioPagamento.MBTipoPagamento tipoPagamento;
    /** The payment the gateway answered for the last order. */
    public ReciboPix pagamento;

    /** Receives the host app's coupons for this ticket; they are handed on by WpsCouponListRunnable. */
    public static final class CouponCallback {
        public final PagarTicketWPSActivity activity;

        public CouponCallback(PagarTicketWPSActivity activity) {
            this.activity = activity;
        }

        /** The coupons (MBCupomEstacionamentoWPS), or null when the host could not list them. */
        public void cuponsListados(ArrayList cupons) {
            // The host may answer on any thread, so the list is handed on through the UI thread.
            activity.runOnUiThread(new WpsCouponListRunnable(this, cupons));
        }
    }

    /** Receives the outcome of a payment; it is handed on by WpsPaymentResultRunnable. */
    public static final class PaymentCallback implements ResponseListener {
        public final PagarTicketWPSActivity activity;
        /**
         * The method captured when the order was built, kept apart from the activity's
         * tipoPagamento, which a later press may change.
         */
        public final MBMeioPagamento.MBTipoPagamento paymentType;

        public PaymentCallback(PagarTicketWPSActivity activity, MBMeioPagamento.MBTipoPagamento paymentType) {
            this.activity = activity;
            this.paymentType = paymentType;
        }

        @Override
        public void conexaoRetornouComSucesso(ApiRequest request) {
            // The result is stored before the runnable is posted, so the completion methods read
            // the gateway's answer from pagamento.
            activity.pagamento = (ReciboPix) request.getResult();
            activity.runOnUiThread(new WpsPaymentResultRunnable(this, null));
        }

        @Override
        public void conexaoRetornouComErro(ApiRequest request) {
            String mensagem = request.error.getMensagem();
            // An empty server message falls back to the generic payment connection error text.
            activity.runOnUiThread(new WpsPaymentResultRunnable(this, mensagem.isEmpty() ? activity.getString(R.string.mb_erro_conexao_pagar_ticket) : mensagem));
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
        // The entry date is optional. When it is absent, the view keeps whatever the layout gives
        // it.
        if (ticket.dataEntrada != null) {
            ((TextView) findViewById(R.id.pagamento_entrada_ticket)).setText(EstacionamentoUtils.formatarData(ticket.dataEntrada));
        }
        MBFrameworkEstacionamento framework = MBFrameworkEstacionamento.getInstance(this);
        valorAPagarView = findViewById(R.id.valor_a_pagar_view);
        // A coupon can be added when the host app allows it and gives its coupons.
        boolean adicaoCupom = framework.isAdicaoCupomAtivado() && framework.getWPSListener() != null;
        valorAPagarView.setEditavel(adicaoCupom);
        valorAPagarView.botaoAplicar.setVisibility(adicaoCupom ? View.VISIBLE : View.GONE);
        // Shows loading until the host answers through CouponCallback.
        valorAPagarView.botaoAplicar.setOnClickListener(v -> {
            loadingDialog.show();
            framework.getWPSListener().listarCupons(new CouponCallback(this));
        });
        // A coupon applied earlier is held by the framework across screens, so it is applied again
        // here and its promotion, if any, prices the ticket. Without one, the ticket's own values
        // are shown at once.
        MBCupomEstacionamentoWPS cupom = framework.getCupomEstacionamentoWPSAplicado();
        if (cupom != null) {
            aplicarPromocao(cupom.getPromocaoDoCupomSeHouver());
        } else {
            atualizarValores();
        }

        findViewById(R.id.pagamento_botao_descontos).setOnClickListener(v -> {
            // The discounts screen gets a dados.Ticket holding this ticket's number and the
            // framework's plate, not the ticket shown here.
            Ticket consulta = new Ticket();
            consulta.codigo = ticket.numero;
            consulta.placa = MBFrameworkEstacionamento.getInstance(this).getPlaca();
            Intent intent = new Intent(this, ListarPromocoesEstacionamentoWPSActivity.class);
            intent.putExtra("ticket", consulta);
            startActivityForResult(intent, REQUEST_DESCONTO);
        });
        // Both buttons go through pagar and differ only in the payment method they pass.
        findViewById(R.id.pagamento_botao_pagar).setOnClickListener(v -> pagar(MBMeioPagamento.MBTipoPagamento.MBTipoPagamentoPix));
        findViewById(R.id.pagamento_botao_pagar_cartao).setOnClickListener(v -> pagar(MBMeioPagamento.MBTipoPagamento.MBTipoPagamentoCartao));
    }

    /**
     * A discount that would leave something, but less than the host's minimum, to pay is not
     * given: the full amount is paid.
     */
    public final boolean abaixoDoMinimo() {
        MBFrameworkEstacionamento framework = MBFrameworkEstacionamento.getInstance(this);
        // For example, with valorTotal 1000, valorDesconto 900 and a minimum of 200, 100 remains.
        // That is above zero and under the minimum, so with a coupon or promotion applied this
        // returns true. Nothing left to pay, or no coupon and no promotion, gives false.
        int valorPagar = ticket.valorTotal - ticket.valorDesconto;
        return valorPagar > 0 && valorPagar < framework.getValorMinimoPagamentoComPromoWPS()
                && (framework.getCupomEstacionamentoWPSAplicado() != null || ticket.promocao != null);
    }

    public final void atualizarValores() {
        MBCupomEstacionamentoWPS cupom = MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado();
        // Below the minimum, the view shows the undiscounted amounts, matching what
        // continuePayment charges.
        if (abaixoDoMinimo()) {
            valorAPagarView.preencherValoresSemDesconto(ticket, cupom);
        } else {
            valorAPagarView.preencherValores(ticket, cupom, false);
        }
    }

    /** The gateway prices the ticket again with the discount of the promotion (null: none). */
    public final void aplicarPromocao(PromocaoEstacionamentoWPS promocao) {
        // Stored before the query so conexaoRetornouComSucesso can copy it onto the priced ticket.
        ticket.promocao = promocao;
        ConsultaTicketWpsTask consulta = new ConsultaTicketWpsTask(this, this, ticket.numero);
        // A promotion of 0 asks for the price with no promotion.
        consulta.promocao = promocao != null ? promocao.getIdPromocao() : 0;
        loadingDialog.show();
        consulta.executar();
    }

    @Override
    public void conexaoRetornouComSucesso(ApiRequest request) {
        loadingDialog.dismiss();
        TicketEstacionamento precificado = (TicketEstacionamento) request.getResult();
        // The promotion chosen here is copied onto the priced ticket, overwriting what it carried,
        // so abaixoDoMinimo and continuePayment still see it.
        precificado.promocao = ticket.promocao;
        ticket = precificado;
        atualizarValores();
    }

    @Override
    public void conexaoRetornouComErro(ApiRequest request) {
        loadingDialog.dismiss();
        String mensagem = request.error.getMensagem();
        // On failure, the old prices stay, although ticket.promocao already holds the promotion
        // that was asked for.
        showMessage(this, mensagem.isEmpty() ? getString(R.string.mb_erro_conexao_consultar_ticket) : mensagem);
    }

    /** A Pix of this ticket left pending is offered first (PixPendingPaymentCallback), else the payment goes on. */
    public final void pagar(MBMeioPagamento.MBTipoPagamento tipo) {
        // Remembered for continuePayment, which runs later from PixPendingPaymentCallback.
        tipoPagamento = tipo;
        progressDialog = new ProgressDialog(this, R.style.MBAlertDialog);
        progressDialog.setMessage(getString(R.string.mb_carregando));
        progressDialog.show();
        // Fetches the client's statement so PixPendingPaymentCallback can look for a pending Pix
        // with this ticket number.
        new ExtratoTask(this, new PixPendingPaymentCallback(this, ticket.numero), MBFrameworkEstacionamento.getInstance(this).getCodigoCliente()).executar();
    }

    public void onCardPaymentCompleted() {
        // The coupon paid with is used up, so the next ticket does not get it.
        MBFrameworkEstacionamento.getInstance(this).setCupomEstacionamentoWPSAplicado(null);
        // The receipt screen gets a modelos.Ticket built from the gateway's answer: the number,
        // the receipt text and the exit time.
        modelos.Ticket comprovante = new modelos.Ticket();
        comprovante.numeroTicket = pagamento.numeroTicket;
        comprovante.textoComprovante = pagamento.comprovante;
        comprovante.horaSaida = pagamento.dataSaida;
        startActivity(new Intent(this, ComprovantePagamentoEstacionamentoActivity.class).putExtra("ticket", comprovante));
        // Finishes without setting a result.
        finish();
    }

    public void onPixPaymentCompleted() {
        // Carries the ticket shown together with the gateway's Pix identifier, code and status,
        // for PagarTicketPixWPSActivity to follow.
        TransacaoPix transacao = new TransacaoPix();
        transacao.ticket = ticket;
        transacao.identificador = pagamento.identificador;
        transacao.codigo = pagamento.codigo;
        transacao.status = pagamento.status;
        showPixPayment(transacao);
    }

    /** Shows the Pix code of a payment of this ticket and follows it until it is paid. */
    public void showPixPayment(TransacaoPix transacao) {
        Intent intent = new Intent(this, PagarTicketPixWPSActivity.class);
        intent.putExtra("transacao_pix", transacao);
        // Started without asking for a result, so this screen stays underneath.
        startActivity(intent);
    }

    /**
     * Goes on with the payment of the ticket once no pending Pix payment is left to resume: the
     * gateway is asked to pay the amount due by the method chosen.
     */
    public void continuePayment(Context context, String numeroTicket) {
        MBFrameworkEstacionamento framework = MBFrameworkEstacionamento.getInstance(context);
        // Decided once so the amount, promotion and coupon agree. With the discount, the order
        // sends valorTotal minus valorDesconto, the promotion id and the coupon id. Without it,
        // the order sends valorTotal, promotion 0 and no coupon.
        boolean comDesconto = !abaixoDoMinimo();
        // A coupon whose discount is not given is neither sent nor held, so it is not used up.
        MBCupomEstacionamentoWPS cupom = comDesconto ? framework.getCupomEstacionamentoWPSAplicado() : null;
        try {
            JSONObject pedido = new JSONObject().put("cliente", framework.getCodigoCliente()).put("ticket", numeroTicket)
                    .put("valor", comDesconto ? ticket.valorTotal - ticket.valorDesconto : ticket.valorTotal)
                    .put("promocao", comDesconto && ticket.promocao != null ? ticket.promocao.getIdPromocao() : 0)
                    .put("cupom", cupom != null ? cupom.getIdCupom() : null)
                    .put("placa", framework.getPlaca())
                    .put("tipoPagamento", tipoPagamento == MBMeioPagamento.MBTipoPagamento.MBTipoPagamentoPix ? "PIX" : "CARTAO");
            // Card fields are read from the form only for a card payment. A Pix order carries
            // none.
            if (tipoPagamento == MBMeioPagamento.MBTipoPagamento.MBTipoPagamentoCartao) {
                pedido.put("cartao", new JSONObject().put("numero", texto(R.id.pagamento_cartao_numero))
                        .put("validade", texto(R.id.pagamento_cartao_validade)).put("cvv", texto(R.id.pagamento_cartao_cvv)));
            }
            // Shown before the host is asked, so the loading state also covers the coupon hold.
            loadingDialog.show();
            PagamentoWpsTask pagamento = new PagamentoWpsTask(context, new PaymentCallback(this, tipoPagamento), pedido);
            // The hold is skipped for card payments, for payments without a coupon, and when no
            // host listener is set. In those cases the order goes out at once.
            if (cupom == null || tipoPagamento != MBMeioPagamento.MBTipoPagamento.MBTipoPagamentoPix || framework.getWPSListener() == null) {
                pagamento.executar();
                return;
            }
            // The host is told how a Pix ends, so it holds the coupon for the ticket first.
            new Thread(() -> {
                // reservarCupom runs on this worker thread, so a host that blocks while holding
                // the coupon does not stall the screen.
                String erro = framework.getWPSListener().reservarCupom(this, numeroTicket, cupom.getIdCupom());
                runOnUiThread(() -> {
                    // Null means the coupon is held, so the order is sent. Any text drops the
                    // order: a non-empty text is shown, and an empty one means the host already
                    // told the user.
                    if (erro == null) {
                        pagamento.executar();
                        return;
                    }
                    loadingDialog.dismiss();
                    if (!erro.isEmpty()) {
                        showMessage(this, erro);
                    }
                });
            }).start();
        } catch (JSONException e) {
            // A failure to build the JSON is turned into an unchecked exception rather than shown
            // to the user.
            throw new IllegalStateException(e);
        }
    }

    private String texto(int campo) {
        return ((TextView) findViewById(campo)).getText().toString().trim();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one without data, changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_DESCONTO) {
            Ticket comDesconto = data.getParcelableExtra("ticket");
            if (comDesconto != null) {
                // The chosen discount replaces the current one and the ticket is priced again. A
                // null promotion on the returned ticket clears the discount.
                aplicarPromocao(comDesconto.promocao);
            }
        } else if (requestCode == REQUEST_CUPOM) {
            MBCupomEstacionamentoWPS cupom = data.getParcelableExtra("cupom");
            // Stored in the framework before pricing so atualizarValores and continuePayment find
            // the coupon.
            MBFrameworkEstacionamento.getInstance(this).setCupomEstacionamentoWPSAplicado(cupom);
            aplicarPromocao(cupom.getPromocaoDoCupomSeHouver());
        }
    }
}
