/*
 * Turns a partner's integration data into a VIEW intent for its page. The client's CPF is added as
 * a query parameter when it is not empty.
 */
package integration;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

/**
 * The screen of a promotion run by a partner: its page ("url" of the integration data), told the
 * client's CPF when known. Null when the data names no page, so the caller opens the plain
 * promotion screen.
 */
public final class IntegrationIntents {

    private IntegrationIntents() {
    }

    public static Intent buildIntent(Activity activity, JSONObject integrationData, String cookie, String cpf) {
        String url = integrationData.optString("url", "");
        if (url.isEmpty()) {
            return null;
        }
        // The page's existing query is kept, and the CPF is appended after it, encoded by
        // Uri.Builder: a page with a=1 ends with a=1&cpf=<value>.
        Uri.Builder uri = Uri.parse(url).buildUpon();
        if (!cpf.isEmpty()) {
            uri.appendQueryParameter("cpf", cpf);
        }
        return new Intent(Intent.ACTION_VIEW, uri.build());
    }
}
