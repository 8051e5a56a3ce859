/*
 * Opens outside content through view intents. Social network pages are first aimed at the
 * network's own app by package name. When no app handles an intent, start falls back to the web
 * address, which any app able to view it may open. The static atualizar is separate: it fetches
 * the push token and starts its registration, with the current favourites, on a background thread.
 */
package shopping;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.coupons.DispatchRunnable;
import app.plaza.data.FavoritesDao;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

/** Opens the mall's social networks and other links, in their app when installed, else in the browser. */
public class RedesSociais {

    public Context contexto;

    public RedesSociais(Context contexto) {
        this.contexto = contexto;
    }

    /**
     * At the app's start and after a sign-in or a new account: registers this device's push token
     * (from the push service) with the mall, with the current favourite stores, in the background.
     */
    public static void atualizar(Context context) {
        // Registration happens only in the success callback, so a failed token fetch registers
        // nothing.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> {
            // Favourites are read when the token arrives, not when atualizar is called.
            ArrayList favoritos = new FavoritesDao(context).listFavorites();
            // The success callback runs on the main thread, so the registration work is started on
            // a new thread and does not block the UI.
            new Thread(new DispatchRunnable(1, token, favoritos, RalratroPlazaApplication.getApiKey())).start();
        });
    }

    public void abrirFacebook() {
        abrirNoAplicativo(contexto.getString(R.string.facebook_url), "com.facebook.katana");
    }

    public void abrirTwitter() {
        abrirNoAplicativo(contexto.getString(R.string.twitter_url), "com.twitter.android");
    }

    public void abrirInstagram() {
        abrirNoAplicativo(contexto.getString(R.string.instagram_url), "com.instagram.android");
    }

    /** Opens the address in the browser (or the app that handles it). */
    public void abrirUrl(String url) {
        // There is no fallback here. If no app can handle the address, startActivity throws
        // ActivityNotFoundException to the caller.
        contexto.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** appUrl (e.g. a market:// link) in the app that handles it, else webUrl in the browser. */
    public void open(String appUrl, String webUrl) {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl)), webUrl);
    }

    /** The network's own app when it is installed, else the browser. */
    private void abrirNoAplicativo(String url, String pacote) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // setPackage limits the intent to that one app. When the app is not installed,
        // startActivity throws ActivityNotFoundException and start opens url without a package
        // instead.
        intent.setPackage(pacote);
        start(intent, url);
    }

    /** The primary intent; fallbackUrl in the browser when no app handles it. */
    private void start(Intent primary, String fallbackUrl) {
        try {
            contexto.startActivity(primary);
        } catch (ActivityNotFoundException e) {
            // The fallback intent has no package set, so any app that handles the address may open
            // it. If none does, abrirUrl's exception escapes this catch to the caller.
            abrirUrl(fallbackUrl);
        }
    }
}
