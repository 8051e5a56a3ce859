package app.api;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static map and JSON helpers used by the request classes.
 */
public final class RequestUtils {

    public static HashMap singletonHashMap(String key, String value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }

    /**
     * True when the key is absent or holds JSON null. Throws JSONException when json is not a JSON
     * object.
     */
    public static boolean isNullField(String json, String key) throws JSONException {
        return new JSONObject(json).isNull(key);
    }

}
