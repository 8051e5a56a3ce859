package app.coupons;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * OK-button handler that hands the stored activity to tratarSessaoExpirada of the
 * SessionCouponCallback's service context.
 */
public final class CouponSessionClickListener implements DialogInterface.OnClickListener {

    public final SessionCouponCallback owner;
    public final Activity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.service.context.tratarSessaoExpirada(activity);
    }

    public CouponSessionClickListener(SessionCouponCallback owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }
}
