// Part of the stand-in for the mall's and its partners' HTTP APIs (which cannot be had), used by the
// tests and the start command: request parsing (lenient decoding), responses and generated PNGs.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;

import javax.imageio.ImageIO;

final class Http {
    private Http() {}

    /** One request: method, path below the API prefix, decoded segments, query, form body. */
    static final class Req {
        final HttpExchange ex;
        final String method;
        final String prefix;             // the API's prefix, e.g. "/mall" ("" if none)
        final String path;               // decoded, below the prefix, e.g. "/conta/sign_in.json"
        final List<String> segments;     // decoded path segments below the prefix
        final Map<String, String> query;
        final String body;               // one char per byte (ISO-8859-1), like the request line
        private Map<String, String> form;

        Req(HttpExchange ex, String[] prefixes) throws IOException {
            this.ex = ex;
            this.method = ex.getRequestMethod().toUpperCase();
            // Raw bytes arrive as one char each. (A raw space cannot: the JDK server cuts the target there.)
            String raw = ex.getRequestURI().getRawPath(), rawQuery = ex.getRequestURI().getRawQuery();
            String pre = "";
            for (String p : prefixes) if (raw.equals(p) || raw.startsWith(p + "/")) pre = p;
            prefix = pre;
            raw = raw.substring(pre.length());
            segments = new ArrayList<>();
            StringBuilder p = new StringBuilder();
            for (String s : raw.split("/")) {
                if (s.isEmpty()) continue;
                segments.add(decode(s, false));
                p.append('/').append(segments.get(segments.size() - 1));
            }
            if (raw.endsWith("/")) p.append('/');
            path = p.length() == 0 ? "/" : p.toString();
            query = parseForm(rawQuery);
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        }

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v.trim();
        }

        String utf8() {
            return new String(body.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        }

        /** The body read as a form, whatever its Content-Type says. */
        Map<String, String> form() {
            if (form == null) form = parseForm(body);
            return form;
        }

        String param(String name) {
            String v = form().get(name);
            return v == null ? "" : v;
        }

        /** "user:password" from a Basic header (the app's Base64 ends with a newline), or "". */
        String basic() {
            String h = header("Authorization");
            if (!h.regionMatches(true, 0, "Basic ", 0, 6)) return "";
            try {
                return new String(Base64.getMimeDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return "";
            }
        }

        String bearer() {
            String h = header("Authorization");
            return h.regionMatches(true, 0, "Bearer ", 0, 7) ? h.substring(7).trim() : "";
        }
    }

    /** One response. */
    static final class Res {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Res(int status, String type, byte[] body) {
            this.status = status; this.type = type; this.body = body;
        }

        static Res json(int status, Object json) {
            return new Res(status, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Res empty(int status) {
            return new Res(status, null, new byte[0]);
        }

        Res with(String name, String value) {
            headers.put(name, value);
            return this;
        }

        void send(HttpExchange ex) throws IOException {
            if (type != null) ex.getResponseHeaders().set("Content-Type", type);
            headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) ex.getResponseBody().write(body);
            ex.close();
        }
    }

    /**
     * Lenient percent-decoding of text holding one char per byte (as the server reads the request line): raw
     * bytes and stray '%' pass through; '+' is a space when plus is true; UTF-8, else ISO-8859-1.
     */
    static String decode(String s, boolean plus) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                out.write(plus && c == '+' ? ' ' : c);
            }
        }
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(out.toByteArray())).toString();
        } catch (CharacterCodingException e) {
            return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq), true).trim();
            m.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1), true));
        }
        return m;
    }

    /** A small square PNG whose pattern (a QR-like grid with three corner marks) comes from the data's hash. */
    static byte[] png(String data, int modules, int scale) throws Exception {
        byte[] h = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
        int size = (modules + 2) * scale;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) for (int x = 0; x < size; x++) img.setRGB(x, y, 0xFFFFFF);
        for (int my = 0; my < modules; my++) {
            for (int mx = 0; mx < modules; mx++) {
                int fx = mx < 7 ? mx : mx >= modules - 7 ? mx - (modules - 7) : -1;
                int fy = my < 7 ? my : my >= modules - 7 ? my - (modules - 7) : -1;
                int bit = (my * modules + mx) * 7 % (h.length * 8);
                boolean dark = fx >= 0 && fy >= 0 && !(mx >= modules - 7 && my >= modules - 7)
                        ? Math.min(Math.min(fx, fy), Math.min(6 - fx, 6 - fy)) != 1          // corner mark
                        : ((h[bit / 8] >> (bit % 8)) & 1) == 1 ^ ((mx + my) % 3 == 0);
                if (!dark) continue;
                for (int y = 0; y < scale; y++)
                    for (int x = 0; x < scale; x++) img.setRGB((mx + 1) * scale + x, (my + 1) * scale + y, 0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
