/*
 * Dialog button handler that finishes the stored activity, but only if finishOnClick was true at
 * construction. Otherwise the click has no effect beyond the dialog's own dismissal.
 */
package app.coupons;

import android.app.Activity;
import android.content.DialogInterface;

public final class FinishActivityClickListener implements DialogInterface.OnClickListener {

    public final boolean finishOnClick;
    public final Activity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.finishOnClick) {
            activity.finish();
        }
    }

    public FinishActivityClickListener(Activity activity, boolean finishOnClick) {
        this.finishOnClick = finishOnClick;
        this.activity = activity;
    }
}
