/*
 * Static helpers that read and write the app's shared preferences and manifest meta-data, used to
 * decide whether beacon features may run. The beacons field keeps the last fetched beacon set in
 * memory for the process. hasAcceptedDataSharing reads a preference file chosen per client, while
 * acceptsGeneralOffers and savePreference use the file named by the shared_pref_prefix string
 * resource.
 */
package beacon;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import br.com.ralratro.mobitsplaza.integradoreasypromo.R;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe utilitária para lidar com as preferências do módulo FullLab no aplicativo.
 */
public final class BeaconPrefs {

    /**
     * Static and shared by the whole process; it stays null until BeaconListFetcher stores a
     * successful result in it.
     */
    public static Set<String> beacons;

    /**
     * Two-step lookup: parse the stored client JSON from the "cliente" file, take its id, then
     * read the consent flag from a preference file named after that id. For example, a stored
     * {"id":42} reads file "42". Unreadable JSON or a missing id leaves id at 0, so file "0" is
     * read. An absent flag gives false.
     */
    public static boolean hasAcceptedDataSharing(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("cliente", Context.MODE_PRIVATE);
        JSONObject cliente;
        int id = 0;
        try {
            // Any parse failure is caught and replaced by an empty object, so the id lookup below
            // fails quietly instead of aborting.
            cliente = new JSONObject(prefs.getString("cliente_objeto", ""));
        } catch (JSONException jsonException) {
            cliente = new JSONObject();
        }
        try {
            id = cliente.getInt("id");
        } catch (JSONException jsonException) {
            // Sem id salvo: mantém o valor 0.
        }
        prefs = context.getSharedPreferences(String.valueOf(id), Context.MODE_PRIVATE);
        return prefs.getBoolean("aceitouAutorizacaoDadosFullLab", false);
    }

    public static boolean acceptsGeneralOffers(final Context context) {
        SharedPreferences shared = context.getSharedPreferences(context.getString(R.string.shared_pref_prefix), Context.MODE_PRIVATE);
        return shared.getBoolean("aceitarOfertasGerais", false);
    }

    public static boolean isBeaconAvailable(final Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // Both a missing package and a manifest with no meta-data end in the catch below.
            // metaData is null in the second case, so the call throws NullPointerException. Either
            // way the result is false.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getApplicationContext().getPackageName(),
                    PackageManager.GET_META_DATA);
            return applicationInfo.metaData.getBoolean("BEACON_FULLLAB_DISPONIVEL");
        } catch (Exception ex) {
            Log.e("GerenciadorFullLab", "Erro ao obter o meta data de beacon fulllab diponível.");
            return false;
        }
    }

    /**
     * apply() writes asynchronously, so a read made right after this call in the same process
     * already sees the value, but the write to disk may not be finished.
     */
    public static void savePreference(Context context, final String key, boolean value) {
        SharedPreferences shared = context.getSharedPreferences(context.getString(R.string.shared_pref_prefix), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
}
