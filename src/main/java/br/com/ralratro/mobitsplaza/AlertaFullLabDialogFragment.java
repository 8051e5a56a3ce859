/*
 * A three-button dialog about beacon offers that records the user's choice in preferences. The
 * preferences are opened once in onCreateDialog and shared by all three buttons. "Ativar" saves
 * acceptance through BeaconPrefs, stops the alert and asks the host activity to check Bluetooth
 * and location. "Mais tarde" stores today's date. "Não" only stops the alert. The dialog must be
 * hosted by DestaquesActivity, because the positive button casts to it.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import beacon.BeaconPrefs;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * Offers the offers near the mall's beacons. "Ativar" accepts them (and goes on to the Bluetooth and
 * location checks), "Mais tarde" postpones the alert to another day, "Não" stops asking.
 */
public class AlertaFullLabDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The preferences file name comes from a string resource of the integradoreasypromo
        // module's R, not this app's.
        final SharedPreferences preferences = requireContext().getSharedPreferences(getString(br.com.ralratro.mobitsplaza.integradoreasypromo.R.string.shared_pref_prefix), Context.MODE_PRIVATE);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.fulllab_titulo_alerta)
                .setMessage(R.string.fulllab_mensagem_alerta)
                .setPositiveButton(R.string.ativar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saving acceptance comes before the Bluetooth and location check, so
                        // acceptance is recorded even if that check goes no further.
                        BeaconPrefs.savePreference(requireContext(), "aceitarOfertasGerais", true);
                        preferences.edit().putBoolean("MOSTRAR_ALERTA_FULLLAB", false).apply();
                        ((DestaquesActivity) requireActivity()).checkBluetoothAndLocation();
                    }
                })
                .setNeutralButton(R.string.mais_tarde, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores today's date as text in the default locale's date format.
                        // MOSTRAR_ALERTA_FULLLAB is left as it was, so the alert remains eligible
                        // to show later.
                        preferences.edit().putString("MAIS_TARDE_ALERTA", DateFormat.getDateInstance().format(new Date())).apply();
                    }
                })
                .setNegativeButton(R.string.nao, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining turns the alert off without touching the beacon offer
                        // preference.
                        preferences.edit().putBoolean("MOSTRAR_ALERTA_FULLLAB", false).apply();
                    }
                })
                .create();
    }
}
