package beacon;

import app.api.ApiRequest;
import app.api.ResponseListener;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import br.com.ralratro.mobitsplaza.integradoreasypromo.R;

import java.util.Set;

/**
 * Classe de callback da api de lista de beacons.
 */
public final class BeaconListFetcher implements ResponseListener {

    public final Context context;

    public BeaconListFetcher(final Context context) {
        this.context = context;
    }

    /**
     * Será chamado quando a consulta retornar com sucesso.
     */
    @Override
    public final void conexaoRetornouComSucesso(ApiRequest chamada) {
        BeaconPrefs.beacons = (Set) chamada.getResult();

        Context appContext = context;
        SharedPreferences shared = appContext.getSharedPreferences(appContext.getString(R.string.shared_pref_prefix), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putStringSet("listaBeacons", BeaconPrefs.beacons);
        editor.apply();
    }

    @Override
    public final void conexaoRetornouComErro(ApiRequest chamada) {
        Log.e("GerenciadorFullLab", "Não foi possível baixar a lista de beacons da FullLab.");
    }
}
