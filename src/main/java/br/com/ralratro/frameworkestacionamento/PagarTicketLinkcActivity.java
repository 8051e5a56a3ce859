/*
 * Shows a Linkc parking ticket and pays it. onCreate reads the ticket from the intent and fills
 * the summary views. It then picks between the saved-card view and the new-card form, depending on
 * whether CardPreferences holds a masked card for the client. pagar builds the order JSON, adding
 * the typed card only while the form is visible, and sends it through PagamentoLinkcRequest.
 * ResultCallback stores the receipt, keeps any card the gateway returned, and posts
 * LinkcPaymentResultRunnable to the UI thread, which ends with onPaymentCompleted opening the
 * receipt.
 */
package br.com.ralratro.frameworkestacionamento;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.api.ApiRequest;
import app.api.PagamentoLinkcRequest;
import app.api.ResponseListener;
import app.listeners.CardRemovalListener;
import app.model.StayInfo;
import app.parking.BaseActivity;

import br.com.ralratro.mobitsplaza.ReciboLinkcActivity;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import helpers.EstacionamentoUtils;

import modelo.ReciboLinkc;

import org.json.JSONException;
import org.json.JSONObject;

import parking.CardPreferences;

import util.DateFormatter;

/**
 * Payment of a Linkc ticket (extra "ticketLinkc"): its number, entry, stay and the amount due, paid
 * with the card the client kept on this device or with a new one, which may be kept; the receipt
 * follows.
 */
public class PagarTicketLinkcActivity extends BaseActivity {

    /**
     * Filled from the "ticketLinkc" extra in onCreate, which dereferences it at once, so the extra
     * must be present.
     */
    public StayInfo ticket;
    /**
     * Built once in onCreate and shown by pagar while the payment request is in flight.
     */
    public Dialog loadingDialog;
    /** The Linkc card saved on this device (null when none) and the views that show it or the form for a new one. */
    public SavedCard savedCard;
    public View savedCardLayout;
    public View addCardLayout;
    public View cardFormLayout;
    /** Analytics value "sucesso" of the payment, as the payment or the removal of the card went. */
    public String gaSucesso;
    /** The receipt of the payment, once it went through. */
    public ReciboLinkc recibo;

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
    public static final class ResultCallback implements ResponseListener {
        public final PagarTicketLinkcActivity activity;

        public ResultCallback(PagarTicketLinkcActivity activity) {
            this.activity = activity;
        }

        @Override
        public void conexaoRetornouComSucesso(ApiRequest request) {
            // The receipt is stored before the runnable is posted, so onPaymentCompleted finds
            // recibo filled.
            activity.recibo = (ReciboLinkc) request.getResult();
            String cartao = ((PagamentoLinkcRequest) request).cartaoSalvo;
            // An empty cartaoSalvo means the gateway kept no card. Otherwise the masked card is
            // stored under the client code, so the next visit shows it instead of the form.
            if (!cartao.isEmpty()) {
                CardPreferences.saveLinkedMaskedCard(activity, MBFrameworkEstacionamento.getInstance(activity).getCodigoCliente(), cartao);
            }
            activity.runOnUiThread(new LinkcPaymentResultRunnable(this, null));
        }

        @Override
        public void conexaoRetornouComErro(ApiRequest request) {
            String mensagem = request.error.getMensagem();
            // An empty server message falls back to the generic payment connection error text.
            activity.runOnUiThread(new LinkcPaymentResultRunnable(this, mensagem.isEmpty() ? activity.getString(R.string.mb_erro_conexao_pagar_ticket) : mensagem));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mb_pagar_ticket_estacionamento_linkc);
        definirTituloActionBar(R.string.mb_actionbar_pagamento);

        ticket = getIntent().getParcelableExtra("ticketLinkc");
        // One dialog is reused for every payment attempt on this screen.
        ProgressDialog carregando = new ProgressDialog(this, R.style.MBAlertDialog);
        carregando.setMessage(getString(R.string.mb_processando_pagamento));
        carregando.setIndeterminate(true);
        loadingDialog = carregando;

        ((TextView) findViewById(R.id.pagamento_numero_ticket)).setText(ticket.ticket);
        // The entry date is optional. When it is absent, the view keeps whatever the layout gives
        // it.
        if (ticket.entrada != null) {
            ((TextView) findViewById(R.id.pagamento_entrada_ticket)).setText(EstacionamentoUtils.formatarData(ticket.entrada));
        }
        ((TextView) findViewById(R.id.pagamento_permanencia_ticket)).setText(getString(R.string.mb_permanencia_minutos, ticket.permanencia));
        ((TextView) findViewById(R.id.pagamento_tarifa_ticket)).setText(DateFormatter.formatarValor(ticket.valor));
        findViewById(R.id.pagamento_botao_pagar).setOnClickListener(v -> pagar());

        savedCardLayout = findViewById(R.id.pagamento_cartao_salvo_layout);
        addCardLayout = findViewById(R.id.pagamento_salvar_cartao);
        cardFormLayout = findViewById(R.id.pagamento_cartao_form);
        String cliente = MBFrameworkEstacionamento.getInstance(this).getCodigoCliente();
        String cartao = CardPreferences.getLinkedMaskedCard(this, cliente);
        // Empty means no card is saved for this client, so only the saved-card block is hidden and
        // the form and save checkbox stay. Otherwise the form and checkbox are hidden, which also
        // makes pagar leave card data out of the order.
        if (cartao.isEmpty()) {
            savedCardLayout.setVisibility(View.GONE);
        } else {
            // The client code is the key the masked card is stored under in CardPreferences.
            savedCard = new SavedCard(cliente);
            ((TextView) findViewById(R.id.pagamento_cartao_salvo)).setText(cartao);
            addCardLayout.setVisibility(View.GONE);
            cardFormLayout.setVisibility(View.GONE);
        }
        // Removal asks first. "Sim" hands over to CardRemovalListener, and "Não" only closes the
        // dialog.
        findViewById(R.id.pagamento_remover_cartao).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setMessage(R.string.mb_pergunta_remover_cartao)
                .setPositiveButton(R.string.mb_sim, new CardRemovalListener(this))
                .setNegativeButton(R.string.mb_nao, null)
                .show());
    }

    /** Pays the amount due with the kept card, or with the card typed in the form. */
    public final void pagar() {
        try {
            JSONObject pedido = new JSONObject().put("ticket", ticket.ticket).put("valor", ticket.valor)
                    .put("cliente", MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());
            // Card fields go in only while the form is visible. With a saved card, the order
            // carries only the ticket, the amount and the client.
            if (cardFormLayout.getVisibility() == View.VISIBLE) {
                // The salvarCartao flag relies on addCardLayout being the CheckBox itself, since
                // it is cast to one.
                pedido.put("cartao", new JSONObject().put("numero", texto(R.id.pagamento_cartao_numero))
                        .put("validade", texto(R.id.pagamento_cartao_validade)).put("cvv", texto(R.id.pagamento_cartao_cvv)))
                        .put("salvarCartao", ((CheckBox) addCardLayout).isChecked());
            }
            loadingDialog.show();
            new PagamentoLinkcRequest(new ResultCallback(this), getApplication(), pedido).executar();
        } catch (JSONException e) {
            // A failure to build the JSON is turned into an unchecked exception rather than shown
            // to the user.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the trimmed text of a form field, which is empty when the field holds only spaces.
     */
    private String texto(int campo) {
        return ((TextView) findViewById(campo)).getText().toString().trim();
    }

    /** The payment went through: its receipt takes this screen's place. */
    public void onPaymentCompleted() {
        // setResult comes before finish so the caller sees RESULT_OK once this screen closes.
        startActivity(new Intent(this, ReciboLinkcActivity.class).putExtra("recibo_linkc", recibo));
        setResult(RESULT_OK);
        finish();
    }
}
