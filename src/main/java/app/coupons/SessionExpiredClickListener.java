package app.coupons;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * OK-button handler for the session-expired dialog. It hands the stored activity to
 * tratarSessaoExpirada of the reserving callback's service context.
 */
public final class SessionExpiredClickListener implements DialogInterface.OnClickListener {

    public final ReserveCouponCallback owner;
    public final Activity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.service.context.tratarSessaoExpirada(activity);
    }

    public SessionExpiredClickListener(ReserveCouponCallback owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }
}
