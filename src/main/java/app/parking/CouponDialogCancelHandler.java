/*
 * Cancel listener that stops the request a dialog was waiting on, chosen by type: 0 cancels a
 * ParkingTaskHost's first task, 1 a FilmeActivity's request, and any other value a
 * VerCupomActivity's redeem request. The target must be the class its type expects, or the cast
 * throws ClassCastException.
 */
package app.parking;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.FilmeActivity;
import br.com.ralratro.mobitsplaza.VerCupomActivity;

public final class CouponDialogCancelHandler implements DialogInterface.OnCancelListener {

    public final Object target;
    public final int type;

    public CouponDialogCancelHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        switch (type) {
            case 0:
                ((ParkingTaskHost) target).firstTask.cancel(true);
                return;

            case 1:
                FilmeActivity activity = (FilmeActivity) target;
                if (activity.filmeRequest != null) {
                    activity.filmeRequest.cancel();
                    // Cleared after cancelling, so a later cancel finds null and skips it.
                    activity.filmeRequest = null;

                }
                break;

            default:
                VerCupomActivity cupomActivity = (VerCupomActivity) target;
                if (cupomActivity.redeemRequest != null) {
                    cupomActivity.redeemRequest.cancel();
                    cupomActivity.redeemRequest = null;
                }
        }
    }
}
