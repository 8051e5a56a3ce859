package androidx.fragment.app;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain-Java helpers the requests call: a JSON member lookup, string joining, and the point of
 * interest types of the mall map (numbered from 1; 0 is none).
 */
public final class o_2 {

    private static final String[] POINT_OF_INTEREST_TYPES = {
            "BANHEIRO", "FRALDARIO", "CAIXA_ELETRONICO", "ESTACIONAMENTO", "ELEVADOR",
            "ESCADA_ROLANTE", "INFORMACOES", "ENTRADA"};

    /** The object under key in the JSON text; an unreadable text throws JSONException undeclared. */
    public static JSONObject j(String json, String key) {
        try {
            return new JSONObject(json).getJSONObject(key);
        } catch (JSONException e) {
            throw o_2.<RuntimeException>rethrow(e);
        }
    }

    public static String h(String first, String second) {
        return first + second;
    }

    /** Appends value to the builder and returns the text: f(x, b_2.j("")) is "" + x. */
    public static String f(Object value, StringBuilder builder) {
        return builder.append(value).toString();
    }

    public static int[] _values() {
        int[] values = new int[POINT_OF_INTEREST_TYPES.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    public static String p(int type) {
        return POINT_OF_INTEREST_TYPES[type - 1];
    }

    /** Reports why the parking framework could not start to the host's callback. */
    public static void n(String mensagem, br.com.ralratro.frameworkestacionamento.Callback callback) {
        callback.onErro(mensagem);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
