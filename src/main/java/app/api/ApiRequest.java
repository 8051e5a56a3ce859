/*
 * Drives every request through one AsyncTask. doInBackground asks the subclass's hooks in a fixed
 * order (sign, getUrl, getHttpMethod, getHeaders, getBody), sends the call, and stores the status,
 * raw body, parsed result or error in fields. onPostExecute then hands the request itself to the
 * listener, which reads those fields. Subclasses override only the hooks they need, and the static
 * helpers build the error and client objects that several subclasses share. Each instance runs
 * once, because an AsyncTask cannot be executed twice.
 */
package app.api;

import android.os.AsyncTask;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import model.ClientInfo;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every request: runs off the UI thread over HttpURLConnection and answers the listener
 * on the UI thread. Subclasses give the path, method, headers and body, and parse the answer.
 */
public abstract class ApiRequest extends AsyncTask<Void, Void, Object> {

    public ResponseListener listener;
    /**
     * Set only in doInBackground's catch. When it is non-null the listener gets
     * conexaoRetornouComErro, and result stays null because parseResponse never finished.
     */
    public ErroConexaoException error;
    /** The session cookie sent, replaced by the response's Set-Cookie when there is one. */
    public String cookie;
    private Object result;
    private int statusCode;
    private String responseBody;

    public ApiRequest(ResponseListener listener) {
        this.listener = listener;
    }

    /**
     * Empty by default, so getUrl returns just the base URL unless a subclass gives a path.
     */
    public String getPath() {
        return "";
    }

    public String getHttpMethod() {
        return "GET";
    }

    /**
     * Subclasses that talk to another host override this and still append getPath().
     */
    public String getUrl() {
        return RalratroPlazaApplication.getBaseUrl() + getPath();
    }

    public Map<String, String> getHeaders() throws ErroConexaoException {
        return new HashMap<>();
    }

    /**
     * May return null. It runs twice per request, once in doInBackground and again in writeBody,
     * so it has to build the same entity each time without side effects.
     */
    public abstract HttpEntity getBody() throws UnsupportedEncodingException, JSONException;

    /**
     * The stream is closed even when there is no entity; that ends the request body before the
     * response code is read.
     */
    public void writeBody(OutputStream os) throws IOException, JSONException {
        HttpEntity entity = getBody();
        if (entity != null) {
            entity.writeTo(os);
        }
        os.close();
    }

    public boolean shouldCache() {
        return false;
    }

    /**
     * The key is only the class name, so two instances of one class with different paths or fields
     * share it.
     */
    public String getCacheKey() {
        return getClass().getName();
    }

    /** Called before the URL is built, so a request can sign its own fields. */
    public void sign() {
    }

    public abstract Object parseResponse(String body) throws JSONException, ParseException, ErroConexaoException;

    /**
     * The default error is minus the status with no message, so 404 becomes -404. An override has
     * to throw: if handleError returns normally, error stays null and the listener is told of a
     * success with a null result.
     */
    public void handleError(int statusCode, String body) throws JSONException, ErroConexaoException {
        throw new ErroConexaoException(-statusCode);
    }

    /** The mall's error answer: minus the status, with its "errors" (joined by lines) or "error" text. */
    protected static ErroConexaoException erroDoServidor(int statusCode, String body) throws JSONException {
        String mensagem = "";
        // A body that does not start with "{", such as HTML or empty text, yields an empty
        // message. A body that starts with "{" but is malformed throws JSONException, which
        // doInBackground reports as -1001 instead of the status.
        JSONObject json = body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject();
        JSONArray erros = json.optJSONArray("errors");
        // For example, 422 with {"errors":["Nome vazio","CPF invalido"]} gives -422 and "Nome
        // vazio\nCPF invalido". The "error" field is read only when this loop adds nothing.
        for (int i = 0; erros != null && i < erros.length(); i++) {
            mensagem += (mensagem.isEmpty() ? "" : "\n") + erros.getString(i);
        }
        if (mensagem.isEmpty()) {
            mensagem = json.optString("error", "");
        }
        return new ErroConexaoException(-statusCode, mensagem);
    }

    /** A parking gateway's error answer: minus the status, with its "mensagem" (null when it has none). */
    protected static ErroConexaoException erroDoGateway(int statusCode, String body) {
        String mensagem = null;
        try {
            // The null fallback leaves the message null when the field is missing. An unparseable
            // body is swallowed, so the status always reaches the error.
            mensagem = new JSONObject(body).optString("mensagem", null);
        } catch (JSONException unreadable) {
            // no message
        }
        return new ErroConexaoException(-statusCode, mensagem);
    }

    /** The answer's "cliente"; -1001 when it has none. */
    protected static ClientInfo cliente(String response) throws JSONException, ErroConexaoException {
        // optJSONObject returns null both for a missing key and for a value that is not an object,
        // so both cases give -1001.
        JSONObject cliente = new JSONObject(response).optJSONObject("cliente");
        if (cliente == null) {
            throw new ErroConexaoException(-1001);
        }
        return new ClientInfo(cliente);
    }

    public Object getResult() {
        return result;
    }

    public void executar() {
        execute();
    }

    public void cancel() {
        cancel(true);
    }

    /** The HTTP status of the answer; 0 when no answer arrived. */
    public int getStatusCode() {
        return statusCode;
    }

    /** The raw text of the answer (success or error); null when no answer arrived. */
    public String getResponseBody() {
        return responseBody;
    }

    /**
     * A null stream reads as the empty string; getErrorStream returns null when the server sent no
     * body. All bytes are collected before the UTF-8 decoding, so a multi-byte character split
     * across two reads stays whole.
     */
    static String readStream(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    @Override
    public Object doInBackground(Void... none) {
        HttpURLConnection connection = null;
        try {
            sign();
            // Spaces in paths and queries are sent as %20, as the platform client does.
            connection = (HttpURLConnection) new URL(getUrl().replace(" ", "%20")).openConnection();
            connection.setRequestMethod(getHttpMethod());
            connection.setUseCaches(shouldCache());
            // The timeouts are 15 s to connect and 60 s to read. A timeout is an IOException, so
            // it ends as -1000 or -1002.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(60000);
            Map<String, String> headers = getHeaders();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Null values are skipped and others trimmed, so a subclass can leave a header out
                // by mapping it to null.
                if (header.getValue() != null) {
                    connection.setRequestProperty(header.getKey(), header.getValue().trim());
                }
            }
            HttpEntity body = getBody();
            // POST and PUT always open the output stream, even with no entity, so they go out with
            // an empty body.
            if (body != null || "POST".equals(getHttpMethod()) || "PUT".equals(getHttpMethod())) {
                // The entity's own Content-Type is used only when getHeaders set none under the
                // exact key "Content-Type"; the map lookup is case-sensitive.
                if (body != null && body.getContentType() != null && !headers.containsKey("Content-Type")) {
                    connection.setRequestProperty("Content-Type", body.getContentType().getValue());
                }
                connection.setDoOutput(true);
                writeBody(connection.getOutputStream());
            }
            // getResponseCode finishes sending and waits for the answer; a network failure here
            // surfaces as an IOException.
            int status = connection.getResponseCode();
            statusCode = status;
            // When several Set-Cookie headers arrive, getHeaderField returns only the last one.
            // The split keeps name=value, so "s=abc; Path=/; HttpOnly" becomes "s=abc".
            String setCookie = connection.getHeaderField("Set-Cookie");
            if (setCookie != null) {
                cookie = setCookie.split(";")[0];
            }
            // Only 2xx answers are parsed. Redirects that were not followed, and 4xx and 5xx
            // answers, go to handleError with the error body.
            if (status >= 200 && status < 300) {
                responseBody = readStream(connection.getInputStream());
                result = parseResponse(responseBody);
            } else {
                responseBody = readStream(connection.getErrorStream());
                handleError(status, responseBody);
            }
        } catch (Exception e) {
            // Subclasses may throw ErroConexaoException undeclared; transport failures become
            // -1000 (offline) or -1002 (no connection), unreadable answers -1001.
            if (e instanceof ErroConexaoException) {
                error = (ErroConexaoException) e;
            } else if (e instanceof IOException) {
                // isOnline is checked after the failure, so the error code depends on the device's
                // network state at that moment.
                error = new ErroConexaoException(RalratroPlazaApplication.isOnline() ? -1002 : -1000);
            } else {
                error = new ErroConexaoException(-1001);
            }
        } finally {
            if (connection != null) {
                // The connection is disconnected on every path, whether the request succeeded or
                // threw.
                connection.disconnect();
            }
        }
        return result;
    }

    @Override
    public void onPostExecute(Object result) {
        // A cancelled request, or one without a listener, reports nothing.
        if (isCancelled() || listener == null) {
            return;
        }
        if (error != null) {
            listener.conexaoRetornouComErro(this);
        } else {
            listener.conexaoRetornouComSucesso(this);
        }
    }
}
