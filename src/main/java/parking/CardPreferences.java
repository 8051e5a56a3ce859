/*
 * Stores and clears the masked card number a client keeps for each of three payment back ends in
 * SharedPreferences, and holds small helpers for card input, a gateway hash and an order token.
 * Each back end uses its own preference file, named by a fixed prefix plus the client code, with
 * the parking lot id appended for Nepos. Every file keeps the card under the single key
 * "CARTAOMASCARADO". A save, read and clear must pass the same codigoCliente (and
 * idEstacionamento) to reach the same file.
 */
package parking;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.widget.EditText;

import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;

import shopping.SignatureUtils;

import java.util.Date;
import java.util.Locale;

public final class CardPreferences {
    /**
     * Copied from Context.MODE_PRIVATE, so every preference file opened here is private to this
     * app.
     */
    public static final int MODE_PRIVATE;

    static {
        MODE_PRIVATE = Context.MODE_PRIVATE;
    }

    public static void clearLinkedCard(final Context context, final String codigoCliente) {
        // Clearing empties the whole per-client file, not only the masked card key; apply writes
        // to disk asynchronously.
        final SharedPreferences.Editor edit = context.getSharedPreferences("CARTAOLINKC" + codigoCliente, CardPreferences.MODE_PRIVATE).edit();
        edit.clear();
        edit.apply();
    }

    public static void clearNeposCard(final Context context, final String codigoCliente, final String idEstacionamento) {
        // The file name joins the client code and lot id with no separator, e.g. client "12" and
        // lot "3" give "CARTAONEPOS123".
        final SharedPreferences.Editor edit = context.getSharedPreferences("CARTAONEPOS" + codigoCliente + idEstacionamento, CardPreferences.MODE_PRIVATE).edit();
        edit.clear();
        edit.apply();
    }

    public static void clearWpsCard(final Context context, final String codigoCliente) {
        final SharedPreferences.Editor edit = context.getSharedPreferences("CARTAOWPS" + codigoCliente, CardPreferences.MODE_PRIVATE).edit();
        edit.clear();
        // commit writes synchronously on the calling thread, unlike the apply used by the other
        // two clear methods.
        edit.commit();
    }

    public static String getLinkedMaskedCard(final Context context, final String codigoCliente) {
        // Returns "" when no card has been saved for this client.
        return context.getSharedPreferences("CARTAOLINKC" + codigoCliente, CardPreferences.MODE_PRIVATE).getString("CARTAOMASCARADO", "");
    }

    /** Keeps the masked number of the card a client kept for Linkc. */
    public static void saveLinkedMaskedCard(final Context context, final String codigoCliente, final String cartao) {
        context.getSharedPreferences("CARTAOLINKC" + codigoCliente, CardPreferences.MODE_PRIVATE).edit().putString("CARTAOMASCARADO", cartao).apply();
    }

    /** Keeps the masked number of the card a client registered at a Nepos lot. */
    public static void saveNeposMaskedCard(final Context context, final String codigoCliente, final String idEstacionamento, final String cartao) {
        context.getSharedPreferences("CARTAONEPOS" + codigoCliente + idEstacionamento, CardPreferences.MODE_PRIVATE).edit().putString("CARTAOMASCARADO", cartao).apply();
    }

    public static String getNeposMaskedCard(final Context context, final String codigoCliente, final String idEstacionamento) {
        return context.getSharedPreferences("CARTAONEPOS" + codigoCliente + idEstacionamento, CardPreferences.MODE_PRIVATE).getString("CARTAOMASCARADO", "");
    }

    public static String getWpsMaskedCard(final Context context, final String codigoCliente) {
        return context.getSharedPreferences("CARTAOWPS" + codigoCliente, CardPreferences.MODE_PRIVATE).getString("CARTAOMASCARADO", "");
    }

    /**
     * Replaces any filters already on the field with a single length filter, so typed input past
     * maxLength is cut off.
     */
    public static void limitLength(final EditText editText, final int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Input shorter than four characters comes back unchanged, e.g. "123" stays "123", while
     * "1234567890" gives "7890"; a null argument throws NullPointerException.
     */
    public static String lastFourDigits(String digits) {
        if (digits.length() < 4) {
            return digits;
        }
        digits = digits.substring(digits.length() - 4);
        return digits;
    }

    public static String buildGatewayHash(Context context, String password) {
        // Appends the gateway password of the current WPS garage to the password, or nothing when
        // the framework has no WPS garage, hashes the result with SignatureUtils and lowercases it
        // under the pt-BR locale.
        return SignatureUtils.hash(password + (MBFrameworkEstacionamento.getInstance(context).getMBGaragemWPS() != null ? MBFrameworkEstacionamento.getInstance(context).getMBGaragemWPS().getSenhaGateway() : "")).toLowerCase(new Locale("pt", "BR"));
    }

    public static String makeOrderToken(String id) {
        // The token is the current time in milliseconds, then the id, then a fixed "42"; e.g. time
        // 1000 and id "7" give "1000742".
        long timestamp = (new Date()).getTime();
        StringBuilder builder = new StringBuilder();
        builder.append(timestamp);
        builder.append(id);
        builder.append("42");

        return builder.toString();
    }
}
