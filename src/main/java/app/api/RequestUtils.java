package app.api;

import androidx.recyclerview.widget.RecyclerView;

import common.Element;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static string, map and code/name helpers used by the request classes.
 */
public final class RequestUtils {

    public static StringBuilder newBuilderOf(String prefix, String suffix) {
        return new StringBuilder().append(prefix).append(suffix);
    }

    public static String appendViewSuffix(RecyclerView recyclerView, StringBuilder builder) {
        return builder.append(recyclerView.z()).toString();
    }

    public static String concatInt(String prefix, int value) {
        String result = prefix + value;
        return result;
    }

    public static String appendAll(Element obj, StringBuilder sb, String s1, String s2) {
        sb.append(obj.toString());
        sb.append(s1);
        sb.append(s2);
        return sb.toString();
    }

    public static String buildString(int initialCapacity, String s1, int intValue1, String s2, int intValue2) {
        StringBuilder sb = new StringBuilder(initialCapacity);
        sb.append(s1).append(intValue1).append(s2).append(intValue2);
        return sb.toString();
    }

    public static HashMap singletonHashMap(String key, String value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }

    /**
     * The map is copied before wrapping, so later changes to the argument do not show through the
     * returned view.
     */
    public static Map unmodifiableCopy(HashMap map) {
        return Collections.unmodifiableMap(new HashMap(map));
    }

    /**
     * True when the key is absent or holds JSON null. Throws JSONException when json is not a JSON
     * object.
     */
    public static boolean isNullField(String json, String key) throws JSONException {
        return new JSONObject(json).isNull(key);
    }

    /**
     * Accepts only 1 to 4 and returns the value unchanged. Any other value throws
     * NullPointerException through "throw null".
     */
    public static int validateCode(int in) {
        switch (in) {
            case 2:
            case 3:
            case 4:
            case 1:
                return in;
            default:
                throw null;
        }
    }

    /**
     * 1, 2 and 3 have names. Anything else, including 4, returns the literal string "null", not a
     * null reference.
     */
    public static String statusName(int in) {
        switch (in) {
            case 2:
                return "BAD_CONFIG";
            case 3:
                return "AUTH_ERROR";
            default:
                return in == 1 ? "OK" : "null";
        }
    }

    /**
     * Codes other than 1 and 2 return the literal string "null".
     */
    public static String locationName(int code) {
        if (code == 1) {
            return "INSIDE";
        }
        if (code == 2) {
            return "OUTSIDE";
        }
        return "null";
    }

    /**
     * Mapping is AUTO 1, TEXT 2, BYTE 3, NUMERIC 4, matched case-sensitively. Null throws
     * NullPointerException and unknown names throw IllegalArgumentException.
     */
    public static int compactionFromName(String name) {
        if (name == null) {
            throw new NullPointerException("Name is null");
        } else if (name.equals("AUTO")) {
            return 1;
        } else if (name.equals("TEXT")) {
            return 2;
        } else if (name.equals("BYTE")) {
            return 3;
        } else if (name.equals("NUMERIC")) {
            return 4;
        } else {
            throw new IllegalArgumentException("No enum constant com.google.zxing.pdf417.encoder.Compaction.".concat(name));
        }
    }

}
