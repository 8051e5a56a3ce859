/*
 * Runs one of two jobs chosen by mode, and reads its three untyped slots differently for each job.
 * Mode 0 takes a ReserveCouponCallback, a Context and an Activity, and shows a non-cancelable
 * error dialog whose OK button is a SessionExpiredClickListener. ReserveCouponCallback posts that
 * job with runOnUiThread. Every other mode takes a token, a list of FavoriteItem and an app id,
 * and registers the device at the base URL plus "/aparelhos.json".
 */
package app.coupons;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.plaza.data.FavoriteItem;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import network.DeviceRegistration;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public final class DispatchRunnable implements Runnable {

    public final int mode;
    /**
     * The slots carry no type. If their contents don't match the mode, run fails with
     * ClassCastException. Only mode 0 is singled out; any other value runs registration.
     */
    public final Object subject;
    public final Object context;
    public final Object target;

    public DispatchRunnable(int mode,
                            Object subject, Object context, Object target
    ) {
        this.mode = mode;
        this.subject = subject;
        this.context = context;
        this.target = target;
    }

    @Override
    public final void run() {
        // Mode 0 shows the session-expired dialog; any other mode registers the device token.
        switch (this.mode) {
            case 0: {
                ReserveCouponCallback callback = (ReserveCouponCallback) this.subject;
                Context ctx = (Context) this.context;
                Activity activity = (Activity) this.target;
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle(R.string.erro);
                builder.setMessage(R.string.erro_sessao_expirada);
                builder.setPositiveButton(
                        R.string.ok,
                        new SessionExpiredClickListener(callback, activity)
                );
                // With cancel disabled, OK is the only way out of the dialog, so closing it always
                // reaches tratarSessaoExpirada.
                builder.setCancelable(false);
                builder.show();
                break;
            }
            default: {
                String token = (String) this.subject;
                List favoriteStores = (List) this.context;
                String appId = (String) this.target;
                // A null or empty token skips registration and leaves the registered token as it
                // was.
                if (token != null && !token.isEmpty()) {
                    String deviceRegUrl = RalratroPlazaApplication.getBaseUrl() + "/aparelhos.json";
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("token", token);
                    data.put("plataforma", "android");

                    // Comma-separated ids of the favourite stores
                    String favoritas = "";
                    if (favoriteStores.size() != 0) {
                        StringBuilder builder = new StringBuilder(favoriteStores.size());
                        // Example: store ids 4, 7 and 9 give "4,7,9". Every id but the last is
                        // appended with a trailing comma, then the last is appended alone.
                        for (int index = 0; index < favoriteStores.size() - 1; index++) {
                            builder.append(((FavoriteItem) favoriteStores.get(index)).lojaId + ",");
                        }
                        builder.append(((FavoriteItem) favoriteStores.get(favoriteStores.size() - 1)).lojaId);
                        favoritas = builder.toString();
                    }
                    data.put("favoritas", favoritas);

                    try {
                        DeviceRegistration.register(deviceRegUrl, appId, data);
                        // The token is recorded only after register returns. An IOException sets
                        // it to null instead.
                        RalratroPlazaApplication.setRegisteredToken(token);
                    } catch (IOException e) {
                        RalratroPlazaApplication.setRegisteredToken(null);
                    }
                }
                break;
            }
        }
    }
}
