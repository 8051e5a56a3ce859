/*
 * Handles the copy button on the Pix payment screen. It logs an analytics event with the ticket
 * number, promotion, coupon and plate, copies the Pix code text to the clipboard, and switches the
 * fragment's status area to its processing state. It reads the fragment's fields directly, so they
 * must already be set when the click happens, as PagarTicketPixFragment does in onCreateView
 * before attaching it.
 */
package app.parking;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;

import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.frameworkestacionamento.modelo.PromocaoEstacionamentoWPS;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import com.google.android.material.snackbar.Snackbar;

import analytics.Analytics;

import parking.EventParamsBuilder;

public final class CopiarCodigoPixListener implements View.OnClickListener {

    /**
     * Provides ticket, codigoPix, iconePix, progressoPagamento, statusPagamento and detalheStatus,
     * all of which must be non-null at click time.
     */
    public final PagarTicketPixFragment fragment;

    public CopiarCodigoPixListener(PagarTicketPixFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int categoriaFirebase = R.string.mb_fb_cat_estacionamento;
        Context context = fragment.requireContext();
        String itemName = fragment.ticket.numero;
        String promotionId = null;

        PromocaoEstacionamentoWPS promocao = fragment.ticket.promocao;

        // The promotion id is added only when the ticket has a promotion, while the coupon id is
        // set even when null.
        if (promocao != null) {
            promotionId = String.valueOf(promocao.getIdPromocao());
        }

        String couponId = null;

        if (MBFrameworkEstacionamento.getInstance(fragment.requireContext()).getCupomEstacionamentoWPSAplicado() != null){
            couponId = MBFrameworkEstacionamento.getInstance(fragment.requireContext()).getCupomEstacionamentoWPSAplicado().getIdCupom();
        }
        String placa = MBFrameworkEstacionamento.getInstance(fragment.requireContext()).getPlaca();

        EventParamsBuilder parameters = new EventParamsBuilder(categoriaFirebase, context, "copiar_item");
        parameters.setItemType(R.string.mb_fb_item_tipo_pix);
        parameters.setItemName(itemName);

        if (promotionId != null) {
            parameters.setPromotionId(promotionId);
        }

        parameters.setCouponId(couponId);
        EventParamsBuilder parametrosEvento = parameters.setPlate(placa);

        //rastreia evento
        Context contexto = fragment.requireContext();
        String categoria = fragment.getString(R.string.mb_ga_pagar_estacionamento);
        String acao = fragment.getString(R.string.mb_ga_copiar_codigo_pix);
        String rotulo = null;
        String ticket = "" + fragment.ticket.numero;
        String placaVeiculo = MBFrameworkEstacionamento.getInstance(fragment.requireContext()).getPlaca();
        String promotionTypeEvent = null;
        if (fragment.ticket.promocao != null) {
            // The promotion is turned into text through string concatenation, so the event gets
            // the object's toString form.
            promotionTypeEvent = "" + fragment.ticket.promocao;
        }

        Analytics.registrarEvento(contexto, categoria, acao, rotulo, ticket, placaVeiculo, promotionTypeEvent, parametrosEvento);

        ClipboardManager clipboard =
                (ClipboardManager) fragment.getActivity()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies whatever text the field holds at click time, labelled "Pix".
        ClipData clip = ClipData.newPlainText("Pix", fragment.codigoPix.getText());
        clipboard.setPrimaryClip(clip);

        // a partir do Android 13 o sistema já avisa a cópia
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            Snackbar.make(fragment.codigoPix, R.string.mb_aviso_codigo_copiado, Snackbar.LENGTH_SHORT).show();
        }

        // Only the display changes here; the real payment status still comes from the fragment's
        // polling.
        fragment.iconePix.setVisibility(View.GONE);
        fragment.progressoPagamento.setVisibility(View.VISIBLE);
        fragment.statusPagamento.setText(R.string.mb_processando_pagamento);
        fragment.detalheStatus.setText(R.string.mb_aguarde_processando_pagamento);
    }

}
