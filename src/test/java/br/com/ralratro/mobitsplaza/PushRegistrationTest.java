/*
 * Checks that the splash registers the device for push together with the favourite stores. It
 * saves two favourites, starts SplashActivity and waits for the token to be recorded in the
 * aparelho preferences. It then reads the device record back over HTTP and compares its favourites
 * and platform.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.plaza.data.FavoriteItem;
import app.plaza.data.FavoritesDao;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    @Rule public final StandIn standIn = new StandIn();

    @Test
    public void theStartRegistersThePushTokenWithTheFavouriteStores() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FavoritesDao favorites = new FavoritesDao(app);
        // Saves stores 3 and 7 as favourites before the splash runs, so the registration can
        // include them.
        for (int loja : new int[]{3, 7}) {
            FavoriteItem item = new FavoriteItem();
            item.lojaId = loja;
            item.nome = "Loja " + loja;
            item.urlThumb = "";
            favorites.save(item);
        }

        // Builds the expected ids in the order listFavorites returns them, e.g. "3,7". This is
        // wrapped in brackets below to match the JSON array's text.
        StringBuilder ids = new StringBuilder();
        for (Object favorite : favorites.listFavorites()) {
            ids.append(ids.length() == 0 ? "" : ",").append(((FavoriteItem) favorite).lojaId);
        }

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Both conditions are needed, because finishing alone does not show that token_registrado
        // has been saved.
        StandIn.waitFor(() -> splash.isFinishing() && app.getSharedPreferences("aparelho", 0).getString("token_registrado", null) != null);

        String token = app.getSharedPreferences("aparelho", 0).getString("token_registrado", null);
        // Reads the device back from the app's base URL under the saved token, sending the app's
        // API key header.
        URLConnection read = new URL(app.getString(R.string.base_url) + "/aparelhos/" + token + ".json").openConnection();
        read.setRequestProperty("MP_API_KEY", RalratroPlazaApplication.getApiKey());
        try (InputStream in = read.getInputStream()) {
            JSONObject device = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("aparelho");
            // JSONArray text has no spaces, so ids 3 and 7 must read exactly "[3,7]".
            assertEquals("[" + ids + "]", device.getJSONArray("favoritas").toString());
            assertEquals("android", device.getString("plataforma"));
        }
    }
}
