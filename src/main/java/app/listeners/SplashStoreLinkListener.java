/*
 * Click handler that opens the splash screen's store link through the given RedesSociais, passing
 * both the raw URL and a browser-ready version.
 */
package app.listeners;

import android.view.View;

import br.com.ralratro.mobitsplaza.SplashActivity;
import shopping.RedesSociais;

public final class SplashStoreLinkListener implements View.OnClickListener {
    public final SplashActivity activity;
    public final RedesSociais linkHandler;

    public SplashStoreLinkListener(SplashActivity activity,
                                   RedesSociais linkHandler) {
        this.activity = activity;
        this.linkHandler = linkHandler;
    }

    @Override
    public final void onClick(View v) {
        String webUrl;
        String storeUrl =
                activity.storeInfo.getUrl();
        if (storeUrl.contains("market://")){
            webUrl = storeUrl.replace("market://", "https://play.google.com/store/apps/");
        } else {
            webUrl = storeUrl;
        }
        // The first argument is the unmodified URL; only the second is rewritten.
        linkHandler.open(activity.storeInfo.getUrl(),
                webUrl);
    }

}
