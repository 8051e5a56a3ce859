/*
 * One screen handles both the query and the payment, and both answers arrive at the same
 * callbacks, told apart by request type. A query stores the CardInfo in cartao, shows the entry
 * time, stay and amount, and shows the payment panel only when something is owed. A payment then
 * reuses that card's number and amount, and its receipt replaces the shown text. The
 * tipo_estacionamento integer resource decides which API is queried, so the choice is made per
 * app, not per user.
 */
package listeners;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.api.ApiRequest;
import app.api.NeposParkingRequest;
import app.api.ParkingCardRequest;
import app.api.ParkingPaymentRequest;
import app.api.ResponseListener;
import app.listeners.RalratroPlazaActivity;
import app.model.CardInfo;

import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import helpers.EstacionamentoUtils;

import java.util.Locale;

import model.ClientInfo;

import org.json.JSONObject;

import parking.CardPreferences;

import shopping.AccountSession;

import util.DateFormatter;

/**
 * The mall's parking card: the number typed is queried at the parking card API, or at Nepos with
 * the client's Nepos identity when the mall's garage is Nepos; its stay and amount due are shown,
 * and paying that amount by credit card credits the card and shows the receipt.
 */
public class CartaoEstacionamentoActivity extends RalratroPlazaActivity implements ResponseListener {

    /** The card queried last, which a payment credits. */
    public CardInfo cartao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cartao_estacionamento);
    }

    /** Button "consultar" (android:onClick). */
    public void consultarCartao(View v) {
        String numero = texto(R.id.cartao_estacionamento_numero);
        // Compared with the framework's NEPOS constant; any other value uses the parking card API.
        if (getResources().getInteger(R.integer.tipo_estacionamento) == MBFrameworkEstacionamento.NEPOS) {
            ClientInfo cliente = new ClientInfo(this);
            JSONObject identidade = cliente.json.optJSONObject("identidade_nepos");
            NeposParkingRequest consulta = new NeposParkingRequest(this);
            // When the stored client has no Nepos identity, an empty token is sent. What follows
            // depends on the server's answer, such as the -401 handled below.
            consulta.token = identidade == null ? "" : identidade.optString("codigo");
            consulta.userId = cliente.getUserId();
            consulta.cardNumber = numero;
            consulta.executar();
        } else {
            // The plain card query sends the device id along with the typed number.
            new ParkingCardRequest(this, numero, RalratroPlazaApplication.getDeviceId(this)).executar();
        }
    }

    /** Button "pagar" (android:onClick): the amount due, by the credit card typed. */
    public void pagarCartao(View v) {
        ClientInfo cliente = new ClientInfo(this);
        // Needs cartao from an earlier successful query; among the code here, only that query's
        // answer makes the payment panel visible.
        ParkingPaymentRequest pagamento = new ParkingPaymentRequest(this, cartao.cardNumber);
        // Locale.ROOT keeps a dot as the decimal separator whatever the device language: 12.5
        // becomes "12.50".
        pagamento.amount = String.format(Locale.ROOT, "%.2f", cartao.valor);
        // The typed card number goes into creditCardHolderData. The holder's name and CPF come
        // from the stored client, not from the form.
        pagamento.creditCardHolderData = texto(R.id.pagamento_cartao_numero);
        pagamento.cardBrand = texto(R.id.pagamento_cartao_bandeira);
        pagamento.expiryDate = texto(R.id.pagamento_cartao_validade);
        pagamento.securityCode = texto(R.id.pagamento_cartao_cvv);
        pagamento.documentNumber = cliente.getCpf();
        // The order token is derived from the card number by CardPreferences.
        pagamento.transactionId = CardPreferences.makeOrderToken(cartao.cardNumber);
        pagamento.udid = RalratroPlazaApplication.getDeviceId(this);
        pagamento.cardHolderName = cliente.getNomeTitular();
        pagamento.executar();
    }

    private String texto(int campo) {
        // Trimmed, so spaces around the typed values are not sent.
        return ((TextView) findViewById(campo)).getText().toString().trim();
    }

    @Override
    public void conexaoRetornouComSucesso(ApiRequest request) {
        TextView resposta = findViewById(R.id.cartao_estacionamento_resposta);
        View pagamento = findViewById(R.id.cartao_estacionamento_pagamento);
        // A payment's answer is a CardInfo whose receipt replaces the query text, and the payment
        // panel is hidden after paying.
        if (request instanceof ParkingPaymentRequest) {
            resposta.setText(((CardInfo) request.getResult()).receipt);
            pagamento.setVisibility(View.GONE);
            return;
        }
        // Any other request that reaches here is a query, and its result replaces cartao.
        cartao = (CardInfo) request.getResult();
        resposta.setText(getString(R.string.recibo_entrada, EstacionamentoUtils.formatarData(cartao.entrada)) + "\n"
                + getString(R.string.mb_permanencia_minutos, cartao.permanencia) + "\n"
                + getString(R.string.mb_valor_a_pagar, DateFormatter.formatarValor(cartao.valor)));
        // If the amount owed is zero or less, the payment panel stays hidden.
        pagamento.setVisibility(cartao.valor > 0 ? View.VISIBLE : View.GONE);
    }

    /** An invalid Nepos session (-401) signs the client out; any other error shows its message. */
    @Override
    public void conexaoRetornouComErro(ApiRequest request) {
        // The session is cleared at once, and the alert cannot be cancelled, so OK is the only way
        // forward to tratarSessaoExpirada.
        if (request.error.getCodigo() == -401) {
            new AlertDialog.Builder(this).setTitle(R.string.aviso).setMessage(R.string.erro_sessao_expirada).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> tratarSessaoExpirada(this)).show();
            AccountSession.logout(this);
            return;
        }
        // An empty server message is replaced by a generic connection error text.
        String mensagem = request.error.getMensagem();
        ((TextView) findViewById(R.id.cartao_estacionamento_resposta)).setText(mensagem.isEmpty() ? getString(R.string.erro_conexao_generico) : mensagem);
    }
}
