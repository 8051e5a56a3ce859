/*
 * Cancel listener: type 0 cancels a ParkingTaskHost's second task, and any other type cancels a
 * VerCupomActivity's coupon request and clears that field. The target's class must match the type,
 * or the cast fails.
 */
package app.parking;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.VerCupomActivity;

public final class DialogCancelHandler implements DialogInterface.OnCancelListener {

    public final Object target;
    public final int type;

    public DialogCancelHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        switch (type) {
            case 0:
                ((ParkingTaskHost) target).secondTask.cancel(true);
                break;

            default:
                VerCupomActivity activity = (VerCupomActivity) target;
                if (activity.couponRequest != null) {
                    activity.couponRequest.cancel();
                    activity.couponRequest = null;
                }
        }
    }
}
