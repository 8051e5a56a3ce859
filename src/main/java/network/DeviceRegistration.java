/*
 * Sends one form-encoded POST with the given fields and the app key in a request header. A network
 * error or any status outside 200–299 ends in an IOException. The class keeps no state and cannot
 * be instantiated, so register is its only entry point.
 */
package network;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Registers this device's push token with the mall's server (form POST). */
public final class DeviceRegistration {

    private DeviceRegistration() {
    }

    /** Posts the fields to url with the app's key; any answer but 2xx is an IOException. */
    public static void register(String url, String appId, HashMap<String, String> params) throws IOException {
        // Builds "k1=v1&k2=v2", encoding each key and value as UTF-8, so a space becomes "+" and
        // "&" becomes "%26". The field order follows the HashMap's iteration, which is
        // unspecified.
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            // A connect that takes over 15 s, or a read that waits over 60 s, throws
            // SocketTimeoutException, which is an IOException.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("MP_API_KEY", appId);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            // The body must be fully written and the stream closed before getResponseCode, which
            // completes the request and waits for the status.
            out.close();
            int status = connection.getResponseCode();
            // Any status from 200 to 299 is success; a redirect or error status, such as 301 or
            // 500, throws.
            if (status < 200 || status >= 300) {
                throw new IOException("Registro do aparelho recusado: HTTP " + status);
            }
        } finally {
            // Runs on success and on every exception, so the connection is released on every path.
            connection.disconnect();
        }
    }
}
