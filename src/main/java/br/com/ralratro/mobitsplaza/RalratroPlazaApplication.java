package br.com.ralratro.mobitsplaza;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import app.api.DeviceListRequest;

import beacon.BeaconListFetcher;


import com.squareup.picasso.PicassoProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The application: holds the static instance the requests use for resources, the API settings
 * and the class factory that maps a base screen class to the class registered for this mall.
 */
public class RalratroPlazaApplication extends Application {

    public static RalratroPlazaApplication instance;
    public static final Factory factory = new Factory();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Picasso.get() takes its Context from its provider, which this host does not create
        new PicassoProvider().attachInfo(this, null);
        factory.register(br.com.ralratro.mobitsplaza.DestaquesActivity.class, br.com.ralratro.mobitsplaza.app.DestaquesActivity.class);
    }

    /**
     * Starts the FullLab beacons (the home calls it when the client is near the mall, the geofence when
     * the client enters it): fetches the mall's beacons, which BeaconListFetcher then monitors.
     */
    public void startFullLab() {
        new DeviceListRequest(this, new BeaconListFetcher(this)).executar();
    }

    public static String getBaseUrl() {
        return instance.getString(R.string.base_url);
    }

    public static String getApiKey() {
        return instance.getString(R.string.api_key);
    }

    public static boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The push token the mall's server has registered for this device, or null. */
    public static void setRegisteredToken(String token) {
        instance.getSharedPreferences("aparelho", MODE_PRIVATE).edit().putString("token_registrado", token).apply();
    }

    public static boolean isLoginPorCpf() {
        return instance.getResources().getBoolean(R.bool.login_por_cpf);
    }

    /** Platform, device and app version, sent with a new account. */
    public static String obterDadosAplicativo(Context context) {
        JSONObject dados = new JSONObject();
        try {
            dados.put("plataforma", "android");
            dados.put("modelo", Build.MANUFACTURER + " " + Build.MODEL);
            dados.put("versao_sistema", Build.VERSION.RELEASE);
            dados.put("versao_aplicativo", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return dados.toString();
    }

    /** Returns an instance of the class registered for a base class, or of the base class itself. */
    public static final class Factory {
        private final Map<Class<?>, Class<?>> registered = new HashMap<>();

        public void register(Class<?> base, Class<?> replacement) {
            registered.put(base, replacement);
        }

        @SuppressWarnings("unchecked")
        public <T> T resolve(Class<T> base) {
            Class<?> type = registered.containsKey(base) ? registered.get(base) : base;
            try {
                return (T) type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Não foi possível criar " + type.getName(), e);
            }
        }
    }
}
