/*
 * Handles a list of WPS coupons received by the activity's callback: after closing the loading
 * dialog it validates the list, and opens the coupon list screen for a result only if every coupon
 * has a nonzero discount id. A null list ends quietly, an empty one shows a no-coupons message,
 * and any coupon with id 0 shows an invalid-coupons message instead.
 */
package br.com.ralratro.frameworkestacionamento;

import android.content.Intent;

import br.com.ralratro.frameworkestacionamento.modelo.MBCupomEstacionamentoWPS;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.util.ArrayList;

public final class WpsCouponListRunnable implements Runnable {
    public final PagarTicketWPSActivity.CouponCallback owner;
    /**
     * The list is raw: it is cast to MBCupomEstacionamentoWPS elements when read and passed whole
     * as the intent extra.
     */
    public final ArrayList coupons;

    public WpsCouponListRunnable(final PagarTicketWPSActivity.CouponCallback couponCallback, final ArrayList coupons) {
        this.owner = couponCallback;
        this.coupons = coupons;
    }

    @Override
    public final void run() {
        if (this.owner.activity.loadingDialog.isShowing()) {
            this.owner.activity.loadingDialog.dismiss();
        }

        // For a null list nothing is shown beyond closing the dialog.
        if (coupons == null) {
            return;
        }
        if (coupons.size() == 0) {
            PagarTicketWPSActivity activity = this.owner.activity;
            activity.showMessage(activity, activity.getString(R.string.mb_nao_ha_cupons));
            return;
        }
        // A coupon without a WPS discount id makes the whole list invalid
        for (MBCupomEstacionamentoWPS coupon : (ArrayList<MBCupomEstacionamentoWPS>) this.coupons) {
            if (coupon.getIdDescontoWps() == 0) {
                PagarTicketWPSActivity activity = this.owner.activity;
                activity.showMessage(activity, activity.getString(R.string.mb_erro_cupons_invalidos));
                return;
            }
        }
        Intent intent = new Intent(this.owner.activity, ListarCuponsEstacionamentoWPSActivity.class);
        intent.putExtra("cuponsEstacionamento", this.coupons);
        // The result comes back to this activity's onActivityResult as REQUEST_CUPOM.
        this.owner.activity.startActivityForResult(intent, PagarTicketWPSActivity.REQUEST_CUPOM);
    }
}
