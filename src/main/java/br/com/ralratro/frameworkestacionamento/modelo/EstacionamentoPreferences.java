/*
 * Stores and reads the parking framework's setup in one private SharedPreferences file. It covers
 * the active parking type, the user's code, the plate, the accepted payment methods, and up to
 * three garage configurations. Each garage is kept as JSON text under its own key and rebuilt into
 * its model class on read. The private helpers ler and gravar do the JSON round-trip. A getter
 * returns null when its key was never written or its text no longer parses, so callers must handle
 * a missing configuration. Setters overwrite the previous value.
 */
package br.com.ralratro.frameworkestacionamento.modelo;

import android.content.Context;
import android.content.SharedPreferences;

import dados.MBGaragemLinkc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * What a framework start stores for the screens it opens: the active parking type, the garages,
 * the user's code, the plate and the accepted payment methods. Everything lives in the preferences
 * file "MBFrameworkEstacionamento", which MBFrameworkEstacionamento reads too ("id_usuario",
 * "placa").
 */
public final class EstacionamentoPreferences {

    /**
     * Shared with MBFrameworkEstacionamento, so renaming the file or the "id_usuario" and "placa"
     * keys breaks that reader.
     */
    private static final String ARQUIVO = "MBFrameworkEstacionamento";

    private EstacionamentoPreferences() {
    }

    private static SharedPreferences preferencias(Context context) {
        // Every accessor goes through here, so all keys live in the same file.
        return context.getSharedPreferences(ARQUIVO, Context.MODE_PRIVATE);
    }

    /** 0 when no start has stored a type. */
    public static int getEstacionamentoAtivado(Context context) {
        // Returns 0 when no type has been stored, so 0 must not be used as a real type.
        return preferencias(context).getInt("estacionamento_ativado", 0);
    }

    public static void setEstacionamentoAtivado(Context context, int tipo) {
        // apply() writes asynchronously, but a read in the same process sees the new value at
        // once.
        preferencias(context).edit().putInt("estacionamento_ativado", tipo).apply();
    }

    public static void setCodigoUsuario(Context context, String codigoUsuario) {
        preferencias(context).edit().putString("id_usuario", codigoUsuario).apply();
    }

    /** A null plate removes the stored one. */
    public static void setPlaca(Context context, String placa) {
        preferencias(context).edit().putString("placa", placa).apply();
    }

    /** Stored as the names of their types; null stores none (the pending Pix start does not require them). */
    public static void setMeiosPagamento(Context context, ArrayList<MBMeioPagamento> meiosPagamento) {
        // Methods are stored as their enum constant names, for example ["MBTipoPagamentoPix"]. The
        // key always holds JSON array text, "[]" when there are none.
        JSONArray tipos = new JSONArray();
        if (meiosPagamento != null) {
            for (MBMeioPagamento meio : meiosPagamento) {
                tipos.put(meio.getTipo().name());
            }
        }
        preferencias(context).edit().putString("meios_pagamento", tipos.toString()).apply();
    }

    /** Null when no WPS garage was stored. */
    public static MBGaragemWPS getGaragemWPS(Context context) {
        // ler returns null both for a missing key and for text that is not valid JSON.
        JSONObject json = ler(context, "garagem_wps");
        if (json == null) {
            return null;
        }
        // Reading with optString(name, null) keeps absent fields null instead of "". org.json's
        // put with a null value drops the key, so a field written as null reads back as null. A
        // missing garagemId reads as 0.
        return new MBGaragemWPS(json.optInt("garagemId"), json.optString("urlGateway", null),
                json.optString("senhaGateway", null), json.optString("trackingId", null));
    }

    public static void setGaragemWPS(Context context, MBGaragemWPS garagem) {
        try {
            // On a JSONException the error is only printed and gravar is skipped, so the
            // previously stored garage stays in place.
            gravar(context, "garagem_wps", new JSONObject().put("garagemId", garagem.getGaragemId())
                    .put("urlGateway", garagem.getUrlGateway()).put("senhaGateway", garagem.getSenhaGateway())
                    .put("trackingId", garagem.getTrackingId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Null when no Linkc garage was stored. */
    public static MBGaragemLinkc getGaragemLinkc(Context context) {
        JSONObject json = ler(context, "garagem_linkc");
        if (json == null) {
            return null;
        }
        // Unlike the WPS garage, the Linkc garagemId is a string and is read back with a null
        // fallback.
        return new MBGaragemLinkc(json.optString("garagemId", null), json.optString("urlGateway", null),
                json.optString("usuarioGateway", null), json.optString("senhaGateway", null), json.optString("trackingId", null));
    }

    public static void setGaragemLinkc(Context context, MBGaragemLinkc garagem) {
        try {
            // Reads the Linkc fields directly, except garagemId, which goes through its getter.
            gravar(context, "garagem_linkc", new JSONObject().put("garagemId", garagem.getGaragemId())
                    .put("urlGateway", garagem.urlGateway).put("usuarioGateway", garagem.usuarioGateway)
                    .put("senhaGateway", garagem.senhaGateway).put("trackingId", garagem.trackingId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Null when no Nepos lot was stored. */
    public static MBGaragemNepos getGaragemNepos(Context context) {
        JSONObject json = ler(context, "garagem_nepos");
        if (json == null) {
            return null;
        }
        // A missing limiteDiasComprovantes reads as 0.
        return new MBGaragemNepos(json.optString("urlGateway", null), json.optString("idEstacionamento", null),
                json.optString("trackingId", null), json.optInt("limiteDiasComprovantes"));
    }

    public static void setGaragemNepos(Context context, MBGaragemNepos garagem) {
        try {
            gravar(context, "garagem_nepos", new JSONObject().put("urlGateway", garagem.getUrlGateway())
                    .put("idEstacionamento", garagem.getIdEstacionamento()).put("trackingId", garagem.getTrackingId())
                    .put("limiteDiasComprovantes", garagem.getLimiteDiasComprovantes()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static JSONObject ler(Context context, String chave) {
        String texto = preferencias(context).getString(chave, null);
        if (texto == null) {
            return null;
        }
        try {
            // Unparseable text is treated as absent rather than thrown to the caller.
            return new JSONObject(texto);
        } catch (JSONException e) {
            return null;
        }
    }

    private static void gravar(Context context, String chave, JSONObject json) {
        // Overwrites the whole JSON text under the key; no merge with the old value.
        preferencias(context).edit().putString(chave, json.toString()).apply();
    }
}
