/*
 * A vertical block, built in code, showing a ticket's full price, its discount, the amount left to
 * pay and an optional message, above an "apply coupon" button. The children are added once in the
 * constructor in that order and reused on every fill. The caller picks one of two fills per
 * ticket. preencherValores shows the discount and remainder, while preencherValoresSemDesconto
 * shows the full price when a discount is refused. botaoAplicar is public so the host can attach
 * its own click listener, and setEditavel enables or disables it.
 */
package br.com.ralratro.frameworkestacionamento.componente;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.ralratro.frameworkestacionamento.modelo.MBCupomEstacionamentoWPS;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import modelo.TicketEstacionamento;

import util.DateFormatter;

/**
 * The amounts of a WPS ticket: the full price, the discount (promotion or coupon) and what is left
 * to pay, with a button to apply a coupon.
 */
public class ControleValorAPagarView extends LinearLayout {

    private final TextView valorTotal;
    private final TextView valorDesconto;
    private final TextView valorAPagar;
    private final TextView mensagem;
    public final View botaoAplicar;

    /**
     * The two-argument constructor is the one used when the view is inflated from a layout.
     */
    public ControleValorAPagarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        valorTotal = adicionarTexto();
        valorDesconto = adicionarTexto();
        valorAPagar = adicionarTexto();
        mensagem = adicionarTexto();
        // The message starts hidden; each fill method decides whether it shows.
        mensagem.setVisibility(GONE);
        Button aplicar = new Button(context);
        aplicar.setText(R.string.mb_aplicar_cupom);
        addView(aplicar);
        botaoAplicar = aplicar;
    }

    private TextView adicionarTexto() {
        TextView texto = new TextView(getContext());
        addView(texto);
        return texto;
    }

    /** Full price, the discount given and the rest to pay (amounts in cents). */
    public void preencherValores(TicketEstacionamento ticket, MBCupomEstacionamentoWPS cupom, boolean erroAoAplicarDesconto) {
        valorTotal.setText(getContext().getString(R.string.mb_valor_total, DateFormatter.formatarValor(ticket.valorTotal / 100.0)));
        // The discount's source is labelled with the coupon's title first, otherwise the ticket's
        // promotion title, otherwise nothing.
        String origem = cupom != null ? cupom.getTitulo() : ticket.promocao != null ? ticket.promocao.getTitulo() : null;
        valorDesconto.setText(getContext().getString(R.string.mb_valor_desconto, DateFormatter.formatarValor(ticket.valorDesconto / 100.0))
                + (origem != null ? " (" + origem + ")" : ""));
        // A zero discount hides the line entirely rather than showing 0.
        valorDesconto.setVisibility(ticket.valorDesconto > 0 ? VISIBLE : GONE);
        // All amounts are cents. With valorTotal 1500 and valorDesconto 500, this shows 10.0
        // formatted as the amount to pay.
        valorAPagar.setText(getContext().getString(R.string.mb_valor_a_pagar,
                DateFormatter.formatarValor((ticket.valorTotal - ticket.valorDesconto) / 100.0)));
        // The text is set on every fill because both fill methods share this TextView with
        // different messages.
        mensagem.setText(R.string.mb_alerta_erro_ao_aplicar_desconto);
        mensagem.setVisibility(erroAoAplicarDesconto ? VISIBLE : GONE);
    }

    /** The full price is paid: the discount would leave less than the garage's minimum. */
    public void preencherValoresSemDesconto(TicketEstacionamento ticket, MBCupomEstacionamentoWPS cupom) {
        valorTotal.setText(getContext().getString(R.string.mb_valor_total, DateFormatter.formatarValor(ticket.valorTotal / 100.0)));
        valorDesconto.setVisibility(GONE);
        // The amount to pay is the full price here, ignoring ticket.valorDesconto.
        valorAPagar.setText(getContext().getString(R.string.mb_valor_a_pagar, DateFormatter.formatarValor(ticket.valorTotal / 100.0)));
        mensagem.setText(R.string.mb_desconto_abaixo_valor_minimo);
        // The refusal message is shown only when a coupon or promotion existed to be refused.
        mensagem.setVisibility(cupom != null || ticket.promocao != null ? VISIBLE : GONE);
    }

    public void setEditavel(boolean editavel) {
        // Only the button's enabled state changes; the amounts stay as last filled.
        botaoAplicar.setEnabled(editavel);
    }
}
