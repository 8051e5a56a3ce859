/*
 * Wraps the client JSON object and reads every field on demand through getters, so the object is
 * the only state and nothing is cached. save writes it to SharedPreferences and the Context
 * constructor reads it back. Getters use the opt methods, so absent fields give defaults (0, empty
 * string) instead of exceptions. Only validade, saldo and lancamentos return null, to tell data
 * that was never loaded from data that is empty.
 */
package model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import modelo.FidelidadeLancamento;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mall's client, as the server's "cliente" object. It is kept in the preferences file
 * "cliente" under "cliente_objeto".
 */
public class ClientInfo {

    public JSONObject json;

    public ClientInfo(JSONObject json) {
        this.json = json;
    }

    /** The client stored on this device, or an empty one. */
    public ClientInfo(Context context) {
        try {
            // Stored text that fails to parse falls back to an empty object, so isSaved() then
            // returns false.
            json = new JSONObject(context.getSharedPreferences("cliente", Context.MODE_PRIVATE).getString("cliente_objeto", ""));
        } catch (JSONException e) {
            json = new JSONObject();
        }
    }

    public void save(Context context) {
        // commit() writes synchronously and its boolean result is ignored; the whole object is
        // stored as one string and replaces the previous one.
        context.getSharedPreferences("cliente", Context.MODE_PRIVATE).edit().putString("cliente_objeto", json.toString()).commit();
    }

    /** Whether a client has been stored on this device. */
    public boolean isSaved() {
        return json.length() > 0;
    }

    /** 0 when there is no account. */
    public int getId() {
        return json.optInt("id");
    }

    public String getNomeTitular() {
        return json.optString("nome");
    }

    public String getCpf() {
        return json.optString("cpf");
    }

    /** The loyalty plan (modality) name. */
    public String getPlano() {
        return json.optString("plano");
    }

    /** The loyalty card's validity, or null when it has none. */
    public String getValidade() {
        // isNull is true both for an absent key and for a JSON null, so either case gives null
        // here.
        return json.isNull("validade") ? null : json.optString("validade");
    }

    /** The loyalty balance, or null when the statement was not loaded. */
    public Double getSaldoFinal() {
        // Same rule as getValidade; a saldo that is present but not numeric comes out as NaN.
        return json.isNull("saldo") ? null : json.optDouble("saldo");
    }

    /** The date the next points expire. */
    public String getDataExpiracao() {
        return json.optString("data_expiracao");
    }

    /** The points that expire on getDataExpiracao(). */
    public double getSaldoExpirar() {
        // 0 when the field is absent.
        return json.optDouble("saldo_expirar", 0);
    }

    /** The statement entries, or null when the statement was not loaded. */
    public List<FidelidadeLancamento> getLancamentos() {
        // Builds a new list from the stored array on every call; an absent or non-array field
        // gives null, and an empty array gives an empty list.
        JSONArray array = json.optJSONArray("lancamentos");
        if (array == null) {
            return null;
        }
        List<FidelidadeLancamento> lancamentos = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject gives null for an element that is not an object, and that null is
            // passed to FidelidadeLancamento as it is.
            lancamentos.add(new FidelidadeLancamento(array.optJSONObject(i)));
        }
        return lancamentos;
    }

    /** The client's uuid: the id analytics and the mall's partners know the client by. */
    public String getUserId() {
        return json.optString("uuid");
    }

    /** Whether the client shares its data with Nepos: the "nepos" term of "termos" is accepted. */
    public boolean isActive() {
        JSONObject termos = json.optJSONObject("termos");
        JSONObject nepos = termos == null ? null : termos.optJSONObject("nepos");
        // Either object may be missing; a missing object, or any modo other than exactly "aceito",
        // gives false.
        return nepos != null && "aceito".equals(nepos.optString("modo"));
    }

    /** The account whose parking receipts Nepos shares with the mall, or 0 when there is no active sharing. */
    public int getSharingId() {
        // Example: with termos.nepos.modo "aceito" and id 42 this returns 42; with modo "recusado"
        // it returns 0.
        return isActive() ? getId() : 0;
    }
}
