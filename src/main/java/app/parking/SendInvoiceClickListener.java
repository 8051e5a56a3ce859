/*
 * On click, logs an analytics event for sending an invoice item on the fragment's promotion, then
 * opens the fragment's code reader. Unlike the consult button, it sets the ticket code on the
 * parameters without a null check, and the fragment's promotion and ticket must be non-null.
 */
package app.parking;

import android.view.View;

import br.com.ralratro.frameworkestacionamento.PromocaoEstacionamentoFragment;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import parking.EventParamsBuilder;

import analytics.Analytics;

public final class SendInvoiceClickListener implements View.OnClickListener {

    public final PromocaoEstacionamentoFragment fragment;

    public SendInvoiceClickListener(PromocaoEstacionamentoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        EventParamsBuilder paramsBuilder = new EventParamsBuilder(R.string.mb_fb_cat_desconto_estacionamento, fragment.requireContext(), "enviar_item");
        paramsBuilder.setItemType(R.string.mb_fb_item_tipo_nota_fiscal);
        paramsBuilder.setPromotionId(String.valueOf(fragment.promocao.getIdPromocao()));
        paramsBuilder.setTicket(fragment.ticket.codigo);

        Analytics.registrarEvento(fragment.getActivity(), fragment.getString(R.string.mb_ga_promocao), fragment.getString(R.string.mb_ga_enviar_cupom_fiscal), fragment.promocao.getTitulo(), fragment.ticket.codigo, null, "" + fragment.promocao, paramsBuilder);

        fragment.abrirLeitorCodigo();
    }
}
