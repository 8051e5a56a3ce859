/*
 * On click, records an analytics event for starting a simple-discount consult on the fragment's
 * promotion, then hands off to the fragment's coupon consult. The fragment's promotion and ticket
 * must both be set before a click, since they are read without null checks.
 */
package app.parking;

import android.view.View;

import br.com.ralratro.frameworkestacionamento.PromocaoEstacionamentoFragment;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import parking.EventParamsBuilder;

import analytics.Analytics;

/**
 * The click listener for the consult discount button.
 */
public final class ConsultDiscountClickListener implements View.OnClickListener {

    public final PromocaoEstacionamentoFragment fragment;

    public ConsultDiscountClickListener(PromocaoEstacionamentoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        EventParamsBuilder paramsBuilder = new EventParamsBuilder(R.string.mb_fb_cat_desconto_estacionamento, fragment.requireContext(), "consultar_item_iniciado");
        paramsBuilder.setItemType(R.string.mb_fb_item_tipo_desconto_simples);
        paramsBuilder.setPromotionId(String.valueOf(fragment.promocao.getIdPromocao()));

        // The ticket code goes into the event parameters only when present, yet registrarEvento
        // below still receives it even when it is null.
        if (fragment.ticket.codigo != null) {
            paramsBuilder.setTicket(fragment.ticket.codigo);
        }

        Analytics.registrarEvento(fragment.getActivity(), fragment.getString(R.string.mb_ga_promocao), fragment.getString(R.string.mb_ga_consultar_desconto_simples), fragment.promocao.getTitulo(), fragment.ticket.codigo, null, "" + fragment.promocao, paramsBuilder);

        fragment.consultarCupom();
    }
}
