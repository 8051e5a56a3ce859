/*
 * Runnable that carries up to three untyped arguments and a kind code, so one class can serve work
 * posted to a Handler. Kind 0, the only kind handled, finishes the rating prompt of
 * AppVersionChecker: it saves the current version, logs an analytics event and shows the dialog.
 * Any other kind returns without doing anything.
 */
package shopping;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import app.listeners.BaseActivity;

/**
 * kind decides what the three Object fields hold: 0 expects an Activity, SharedPreferences and
 * AlertDialog. Wrong types throw ClassCastException.
 */
public final class DeferredAction implements Runnable {
    public final Object first;
    public final int kind;
    public final Object second;
    public final Object third;

    public DeferredAction(final int kind,Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final void run() {

        switch (kind){
            case  0 : {
                final Activity activity = (Activity) this.first;
                final SharedPreferences sharedPreferences = (SharedPreferences)this.second;
                final AlertDialog ratingDialog = (AlertDialog)this.third;
                // Nothing is saved or shown once the activity is finishing or destroyed, since a
                // dialog cannot be shown for a window that is gone; the version then stays
                // unsaved.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    final String versaoAtual = AppVersionChecker.getCurrentVersion(activity);
                    // Saving before showing marks this version as asked, whatever the user then
                    // does with the dialog.
                    sharedPreferences.edit().putString("ultimaVersaoRequisitada", versaoAtual).apply();
                    // Only a BaseActivity carries the analytics object, so other activities skip
                    // the event but still show the dialog.
                    if (activity instanceof BaseActivity) {
                        final BaseActivity baseActivity = (BaseActivity)activity;
                        final Bundle bundle = new Bundle();
                        bundle.putString("categoria", baseActivity.formatParam(baseActivity.getString(R.string.ga_estacionamento)));
                        baseActivity.analytics.logEvent("exibir_pedido_avaliacao", bundle);
                    }
                    ratingDialog.show();
                }
                return;
            }
        }
    }
}
