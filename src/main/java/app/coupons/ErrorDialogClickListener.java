/*
 * OK-button handler for the coupon-list error dialog. When its finish flag is set, it hands the
 * stored activity to tratarSessaoExpirada of the owning ListCouponsCallback's service context.
 */
package app.coupons;

import android.app.Activity;
import android.content.DialogInterface;

public final class ErrorDialogClickListener implements DialogInterface.OnClickListener {

    public final ListCouponsCallback owner;
    /**
     * ListCouponsCallback sets this to true only for the expired-session message.
     */
    public final boolean finish;
    public final Activity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only an expired session leads anywhere; other errors just close the dialog
        if (finish) {
            owner.service.context.tratarSessaoExpirada(activity);
        }
    }

    public ErrorDialogClickListener(ListCouponsCallback owner, boolean finish, Activity activity) {
        this.owner = owner;
        this.finish = finish;
        this.activity = activity;
    }
}
