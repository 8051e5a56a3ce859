/*
 * Base for calls to the Linkc API: it sends a versioned Accept header, a JSON content type and a
 * Bearer token, and puts the Linkc base URL before every path. While headers are built,
 * getValidToken reads the cached token and expiry from shared preferences. When the token is empty
 * or expires within five minutes, it runs a LinkcTokenRequest on the current thread, stores the
 * result and uses it. That request reports through a ResultCapture that fills one-element arrays,
 * and its errors propagate out of getHeaders.
 */
package app.api;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;
import br.com.ralratro.mobitsplaza.integradoreasypromo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Requisição à API Linkc autenticada com token Bearer.
 */
public abstract class LinkcAuthRequest extends ApiRequest {

    public Application context;

    public LinkcAuthRequest(ResponseListener listener, Application context) {
        super(listener);
        this.context = context;
    }

    @Override
    public final Map<String, String> getHeaders() throws ErroConexaoException {

        Map<String, String> content = RequestUtils.singletonHashMap( "Accept",
                "application/vnd.linkc.com.br; version=1");

        // This call may run a whole token request synchronously before it returns.
        String creds = String.format("Bearer %s", getValidToken(context).token);
        content.put("Authorization", creds);
        content.put("Content-Type", "application/json");

        return content;
    }

    @Override
    public final String getUrl() {
        return context.getString(br.com.ralratro.mobitsplaza.app.teresinashopping.R.string.base_url_linkc) + getPath();
    }

    /** The Linkc API's error answer: minus the status, with its "mensagem". */
    @Override
    public void handleError(int statusCode, String body) throws ErroConexaoException {
        throw erroDoGateway(statusCode, body);
    }

    /**
     * Conexão síncrona para recuperar token para autorizar requisições futuras.
     * @return objeto contendo a tag de autenticação, e a data em
     * que expira o token.
     */
    private LinkcToken getValidToken(Application context) throws ErroConexaoException {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getString(R.string.shared_pref_prefix),
                Context.MODE_PRIVATE);

        String token = prefs.getString("linkc_token", "");
        // When nothing was saved this is 0, and the token is "", so the first call fetches a
        // token.
        long dateAsMilis = prefs.getLong("linkc_token_exp", 0L);
        LinkcToken linkcToken = new LinkcToken(token, dateAsMilis);
        // renovar com margem de 5 min (300.000 ms)
        Date safeDate = new Date(System.currentTimeMillis() + 300000L);
        // For example, a token expiring 4 minutes from now falls before safeDate and is renewed,
        // while one expiring in 6 minutes is reused.
        if (linkcToken != null && ( linkcToken.token.equals("") ||
                linkcToken.expiry.before(safeDate))) {
            LinkcToken[] results = new LinkcToken[1];
            ErroConexaoException [] errors = new ErroConexaoException[1];
            ResultCapture capture = new ResultCapture(results, errors);
            // disparar
            ApiRequest connection = new LinkcTokenRequest(capture, context);
            // doInBackground and onPostExecute run back to back on the calling thread, so the
            // listener has filled results or errors before the next line.
            connection.onPostExecute(connection.doInBackground());
            // procura erros
            ErroConexaoException e = errors[0];
            if (e != null) {
                // The token request's error becomes this request's error, and the stored token is
                // left as it was.
                throw e;
            }
            // obtenha token.
            linkcToken = results[0];
            // apply writes in the background, but the new token is returned directly, so this
            // request does not wait for the write.
            prefs.edit()
                    .putString("linkc_token", linkcToken.token)
                    .putLong("linkc_token_exp", linkcToken.expiry.getTime())
                    .apply();
        }

        return linkcToken;
    }

    /**
     * Token de autorização a ser usado no cabeçalho para autenticar as requisições
     * à API Linkc.
     */
    public static final class LinkcToken {

        public static final String LOG_TAG = LinkcAuthRequest.class.getSimpleName();

        public final String token;
        public final Date expiry;

        public static final SimpleDateFormat isoDateFormat =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.US);

        /**
         * A missing, empty or unparsable expiry becomes the epoch, which getValidToken treats as
         * expired.
         */
        public LinkcToken(String token, String expiry) {
            // token nulo vira vazio
            this.token = (token == null ? "" : token);
            Date newExpiry = null;
            if (expiry == null || expiry.equals("")) {
                newExpiry = new Date(0L);
            } else {
                try {
                    newExpiry = isoDateFormat.parse(expiry);
                } catch (ParseException e) {
                    Log.e(LOG_TAG, "formatarIso: erro ao ler data salva", e);
                    newExpiry = new Date(0L);
                }
            }
            this.expiry = newExpiry;
        }

        /**
         * Matches the stored form, where expiry is kept as epoch milliseconds.
         */
        public LinkcToken(String token, long expiry) {
            // token nulo vira vazio
            this.token = (token == null ? "" : token);
            this.expiry = new Date(expiry);
        }
    }
}
