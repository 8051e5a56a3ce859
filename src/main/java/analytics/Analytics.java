/*
 * Every public method funnels into one of two methods, keeping no state of its own. Screen views
 * end in the five-argument trackScreen, which names the current screen only for an Activity
 * context. Events end in the eight-argument registrarEvento, which builds a fresh bundle, adds
 * each non-null text, picks an event name and logs it. Each call fetches the FirebaseAnalytics
 * instance for its context.
 */
package analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import parking.EventParamsBuilder;

/**
 * The app's one analytics facade: screen views and events, sent to Firebase Analytics.
 * Events carry the category/action texts of the screens and, when given, the parameters an
 * {@link EventParamsBuilder} collected (its event name and bundle).
 */
public final class Analytics {

    private Analytics() {
    }

    /** A screen view under the given screen name. */
    public static void trackScreen(Context context, String tela) {
        // With no category, the given name becomes the screen name.
        trackScreen(context, null, tela, null, null);
    }

    /** A screen view whose category and screen name are string resources. */
    public static void trackScreen(Context context, int categoriaRes, int telaRes) {
        // Both resource ids are resolved through the context before the shared overload runs.
        trackScreen(context, context.getString(categoriaRes), context.getString(telaRes), null, null);
    }

    /**
     * A screen view: the current screen's name (the screen name, else the category) for the
     * screen the context belongs to. Firebase keeps no ticket or plate with a screen view.
     */
    public static void trackScreen(Context context, String categoria, String tela, String ticket, String placa) {
        // Any other context, such as the application context, logs no screen view at all.
        if (context instanceof Activity) {
            FirebaseAnalytics.getInstance(context).setCurrentScreen((Activity) context, tela != null ? tela : categoria, null);
        }
    }

    /** An event with only its category, action and parameters. */
    public static void trackEventWithParams(Context context, String categoria, String acao, EventParamsBuilder params) {
        // The label, ticket, plate and value all stay null, so only the category, the action and
        // the builder's entries reach the bundle.
        registrarEvento(context, categoria, acao, null, null, null, null, params);
    }

    /** An event with a label and a value (a ticket number, an id). */
    public static void registrarEvento(Context context, String categoria, String acao, String rotulo, String valor,
                                       EventParamsBuilder params) {
        // The ticket and plate are left null. The value goes in under "valor".
        registrarEvento(context, categoria, acao, rotulo, null, null, valor, params);
    }

    /**
     * An event: the builder's event name and bundle when given (else the action as the event
     * name), plus the label, ticket, plate and value the caller knows.
     */
    public static void registrarEvento(Context context, String categoria, String acao, String rotulo, String ticket,
                                       String placa, String valor, EventParamsBuilder params) {
        // The builder's bundle is copied, so the keys added below never land in the caller's
        // builder.
        Bundle bundle = params != null && params.params != null ? new Bundle(params.params) : new Bundle();
        // A builder's event name wins. Otherwise the action is turned into a valid name by
        // nomeEvento.
        String nome = params != null && params.eventName != null ? params.eventName : nomeEvento(acao);
        putIfPresent(bundle, "categoria", categoria);
        putIfPresent(bundle, "acao", acao);
        putIfPresent(bundle, "rotulo", rotulo);
        putIfPresent(bundle, "ticket", ticket);
        putIfPresent(bundle, "placa", placa);
        putIfPresent(bundle, "valor", valor);
        FirebaseAnalytics.getInstance(context).logEvent(nome, bundle);
    }

    private static void putIfPresent(Bundle bundle, String key, String value) {
        // Keys the builder already set are kept, so its values override these texts. Null values
        // are skipped, never stored.
        if (value != null && !bundle.containsKey(key)) {
            // Strings over 100 characters are cut to their first 100.
            bundle.putString(key, value.length() > 100 ? value.substring(0, 100) : value);
        }
    }

    /** Firebase event names: letters, digits and underscores, at most 40 characters. */
    private static String nomeEvento(String acao) {
        // Lowercases with the default locale, then turns each run of other characters into one
        // underscore. For example, "Ação Extra" becomes "a_o_extra", and "2 vias" becomes
        // "2_vias".
        String nome = acao == null ? "" : acao.trim().toLowerCase().replaceAll("[^a-z0-9_]+", "_");
        // After the replacement only a-z, digits and underscores remain, so the name must start
        // with a-z. "2_vias" becomes "evento_2_vias", and a null or blank action gives "evento_".
        if (nome.isEmpty() || !Character.isLetter(nome.charAt(0))) {
            nome = "evento_" + nome;
        }
        // The cut to 40 comes after the prefix, so a prefixed name also stays within the limit.
        return nome.length() > 40 ? nome.substring(0, 40) : nome;
    }
}
