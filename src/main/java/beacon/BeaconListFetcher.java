package beacon;

import app.api.ApiRequest;
import app.api.CampaignRequest;
import app.api.ResponseListener;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import br.com.ralratro.mobitsplaza.integradoreasypromo.R;

import fulllab.BeaconMonitor;

import java.util.Set;

/**
 * Classe de callback da api de lista de beacons. The fetched beacons are monitored; a beacon the client
 * comes near of is asked for its campaigns, which CampaignNotifier shows.
 */
public final class BeaconListFetcher implements ResponseListener, BeaconMonitor.Listener {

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

        SharedPreferences shared = context.getSharedPreferences(context.getString(R.string.shared_pref_prefix), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putStringSet("listaBeacons", BeaconPrefs.beacons);
        editor.apply();
        BeaconMonitor.start(BeaconPrefs.beacons, this);
    }

    @Override
    public final void onBeaconEntered(String major, String minor) {
        new CampaignRequest(context, new CampaignNotifier(context), major, minor).executar();
    }

    @Override
    public final void conexaoRetornouComErro(ApiRequest chamada) {
        Log.e("GerenciadorFullLab", "Não foi possível baixar a lista de beacons da FullLab.");
    }
}
