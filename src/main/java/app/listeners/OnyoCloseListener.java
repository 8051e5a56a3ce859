/*
 * Click handler that finishes the Onyo intervention activity, with no analytics or other side
 * effect.
 */
package app.listeners;

import android.view.View;

import br.com.ralratro.mobitsplaza.IntervencaoOnyoActivity;

public final class OnyoCloseListener implements View.OnClickListener {
    public final IntervencaoOnyoActivity activity;

    public OnyoCloseListener(IntervencaoOnyoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
