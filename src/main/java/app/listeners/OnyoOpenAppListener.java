/*
 * Opens the Onyo app's store page, then closes the intervention screen. It logs "abrir_aplicativo"
 * with the Onyo category, the app-store label and the home-screen origin. It then views the market
 * URL from hostActivity and falls back to the Google Play web URL if that launch throws.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import br.com.ralratro.mobitsplaza.IntervencaoOnyoActivity;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

public final class OnyoOpenAppListener implements View.OnClickListener {
    public final IntervencaoOnyoActivity activity;

    public OnyoOpenAppListener(IntervencaoOnyoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Bundle params = new Bundle();
        params.putString("categoria",
                activity.formatParam(activity.getString(R.string.ga_onyo)));
        params.putString("aplicativo",
                activity.formatParam(activity.getString(R.string.ga_loja_de_apps)));
        params.putString("origem",
                activity.formatParam(activity.getString(R.string.ga_tela_inicial)));
        activity.analytics.logEvent("abrir_aplicativo", params);

        // The store Intents start from hostActivity, not from the intervention activity that is
        // finished afterwards.
        Activity targetActivity = activity.hostActivity;
        String onyoMarketUrl = activity.getString(R.string.url_onyo_market);
        String onyoGooglePlayUrl = activity.getString(R.string.url_onyo_google_play);
        // Any exception here, such as no app able to handle the market link, moves on to the web
        // URL.
        try {
            targetActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(onyoMarketUrl)));
        }
        catch (Exception e) { // Se o link da loja não puder ser aberto,
            // vai para a página do google play
            targetActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    onyoGooglePlayUrl
            )));
        }
        // Reached only if one of the two launches succeeded; an exception from the fallback
        // propagates and skips finish.
        activity.finish();
    }
}
