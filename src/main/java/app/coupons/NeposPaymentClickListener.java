/*
 * Dialog button handler that clears stored card state for one of two payment types, chosen by
 * comparing paymentType with integer resources. Both branches read the client JSON stored under
 * "cliente_objeto" in the "cliente" preferences. Both also hide the card-number container if the
 * current layout has one. The two checks are separate ifs, so if both resources held the same
 * value, both branches would run in order.
 */
package app.coupons;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.frameworkestacionamento.modelo.EstacionamentoPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public final class NeposPaymentClickListener implements DialogInterface.OnClickListener {

    public final RalratroPlazaActivity activity;
    public final int paymentType;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (paymentType == activity.getResources().getInteger(R.integer.pagamento_nepos_pagpark)) {
            StringBuilder builder = new StringBuilder();
            builder.append("CARTAONEPOS");
            SharedPreferences prefs = activity.getSharedPreferences("cliente", Context.MODE_PRIVATE);
            JSONObject jsonObj = null;
            // Missing or malformed client JSON makes the parse throw, which falls back to an empty
            // object. The uuid lookup below then fails quietly and clientUuid stays empty.
            try {
                jsonObj = new JSONObject(prefs.getString("cliente_objeto", ""));
            } catch (JSONException e) {
                jsonObj = new JSONObject();
            }
            String clientUuid = "";
            try {
                clientUuid = jsonObj.getString("uuid");
            } catch (JSONException e) {
            }
            builder.append(clientUuid);
            builder.append(activity.getString(R.string.id_estabelecimento_estacionamento_nepos_pagpark));
            // Stored card data lives in preferences keyed by client and parking establishment
            String key = builder.toString();
            SharedPreferences nepos_storage = activity.getSharedPreferences(key, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = nepos_storage.edit();
            // commit writes synchronously, so the file is already empty before the container is
            // hidden.
            editor.clear();
            editor.commit();
            View elemento_nepos = activity.findViewById(R.id.informacao_numero_cartao_container);
            if (elemento_nepos != null) {
                elemento_nepos.setVisibility(View.GONE);
            }
        }
        if (paymentType == activity.getResources().getInteger(R.integer.pagamento_nepos)) {
            SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("cliente", Context.MODE_PRIVATE);
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(prefs.getString("cliente_objeto", ""));
            } catch (JSONException e) {
                jsonObj = new JSONObject();
            }
            String neposCode = "";
            try {
                // The code is copied only when identidade_nepos and its codigo are both present
                // and codigo is non-empty. Otherwise, or on any JSON error, neposCode stays empty.
                if (!jsonObj.isNull("identidade_nepos")
                        && !jsonObj.getJSONObject("identidade_nepos").isNull("codigo")
                        && !jsonObj.getJSONObject("identidade_nepos").getString("codigo").equalsIgnoreCase("")) {
                    neposCode = jsonObj.getJSONObject("identidade_nepos").getString("codigo");
                }
            } catch (JSONException e2) {
            }
            // Called on every path through this branch, including when the code is empty.
            EstacionamentoPreferences.setCodigoUsuario(activity, neposCode);
            View elemento_nepos = activity.findViewById(R.id.informacao_numero_cartao_container);
            if (elemento_nepos != null) {
                elemento_nepos.setVisibility(View.GONE);
            }
        }
    }

    public NeposPaymentClickListener(RalratroPlazaActivity activity, int paymentType) {
        this.activity = activity;
        this.paymentType = paymentType;
    }
}
