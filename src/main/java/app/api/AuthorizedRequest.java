/*
 * Supplies the headers and URL for requests that need a bearer token from the mobilicidade
 * service. getHeaders reads a cached access token from private shared preferences. When none is
 * stored, it posts a client-credentials grant to the base URL plus "/token", authenticated by the
 * Basic header from basicAuth and apiKey, and saves whatever token results. Failures during that
 * fetch are recorded in errorMessage rather than thrown, so subclasses check errorMessage in
 * parseResponse and call throwConnectionError. getUrl joins the same base URL with the subclass
 * path.
 */
package app.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Base64;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;
import br.com.ralratro.mobitsplaza.conexao.ErroConexaoMobilicidadeException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AuthorizedRequest extends ApiRequest {

    public Context context;
    /**
     * Stays null until a token fetch ends with a non-200 status or a reply without access_token;
     * subclasses read it after the headers are built.
     */
    public String errorMessage;

    public AuthorizedRequest( Context context, ResponseListener listener ) {
        super( listener );
        this.context = context;
        this.errorMessage = null;
    }

    /**
     * On a cache miss this performs a complete synchronous HTTP exchange before returning the
     * headers.
     */
    @Override public final Map<String, String> getHeaders() {
        // Retrieve access token saved previously
        SharedPreferences preferences = context.getSharedPreferences( context.getString( br.com.ralratro.mobitsplaza.integradoreasypromo.R.string.shared_pref_prefix ), Context.MODE_PRIVATE );
        // A null result means no token is cached and triggers the fetch below; a stored token is
        // reused as is, with no expiry check here.
        String accessToken = preferences.getString( context.getString( R.string.mobilicidade_access_token ), null );

        // Fetch access token
        if ( accessToken == null ) {

            String url = RalratroPlazaApplication.instance.getResources().getString( R.string.base_url_mobilicidade ) + "/token";

            try {
                URL urlObject = new URL( url );

                HttpURLConnection connection = null;

                try {
                    connection = ( HttpURLConnection ) urlObject.openConnection();

                    connection.setRequestMethod( "POST" );
                    connection.setRequestProperty( "Authorization", basicAuth( apiKey() ) );
                    connection.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded" );
                    connection.setDoInput( true );

                    // The connect timeout is six minutes (6 × 60000 ms) and the read timeout is
                    // one minute.
                    connection.setConnectTimeout( 6 * 60000 );
                    connection.setReadTimeout( 1 * 60000 );

                    // Send request body
                    connection.setDoOutput( true );
                    OutputStream os = connection.getOutputStream();
                    byte[] writeBuffer = "grant_type=client_credentials".getBytes();
                    os.write( writeBuffer );
                    os.flush();
                    os.close();

                    Integer responseCode;
                    // If reading the status throws, the catch reads it again; only a 401 is let
                    // through to the status check, and any other IOException propagates to the
                    // IOException handler below.
                    try {
                        responseCode = connection.getResponseCode();
                    } catch ( IOException e ) {
                        responseCode = connection.getResponseCode();

                        if ( responseCode !=  HttpURLConnection.HTTP_UNAUTHORIZED ) {
                            throw e;
                        }
                    }

                    // Any status other than 200, including a 401 let through above, sets
                    // errorMessage and leaves accessToken null.
                    if ( responseCode != HttpURLConnection.HTTP_OK ) {
                        errorMessage = context.getString( R.string.ga_nao_foi_possivel_obter_accesstoken, responseCode );
                    } else {
                        InputStream inputStream = null;

                        if ( responseCode < HttpURLConnection.HTTP_BAD_REQUEST ) {
                            try {
                                inputStream = connection.getInputStream();
                            } catch ( Exception ex ) {
                                ex.printStackTrace();
                            }
                        } else {
                            try {
                                inputStream = connection.getErrorStream();
                            } catch ( Exception ex ) {
                                ex.printStackTrace();
                            }
                        }

                        if ( inputStream != null ) {
                            String response = readStream( inputStream );

                            JSONObject responseObject = new JSONObject( response );
                            // optString returns "" for a missing key, so an absent or empty
                            // access_token is treated as an error.
                            boolean isError = responseObject.optString( "access_token" ).isEmpty();

                            if ( !isError ) {
                                accessToken = responseObject.getString( "access_token" );

                                inputStream.close();
                            } else {
                                errorMessage = context.getString( R.string.ga_nao_foi_possivel_obter_accesstoken, responseCode );
                            }
                        }
                    }
                } catch ( MalformedURLException e ) {
                    // Every exception in the fetch is printed and swallowed, so execution
                    // continues to the save step with accessToken possibly still null.
                    e.printStackTrace();
                } catch ( ProtocolException e ) {
                    e.printStackTrace();
                } catch ( IOException e ) {
                    e.printStackTrace();
                } catch ( JSONException e ) {
                    e.printStackTrace();
                } finally {
                    if ( connection != null ) {
                        connection.disconnect();
                    }
                }

            } catch ( MalformedURLException e ) {
                e.printStackTrace();
            }
            // Save token
            SharedPreferences.Editor editor = context.getSharedPreferences( context.getString( br.com.ralratro.mobitsplaza.integradoreasypromo.R.string.shared_pref_prefix ), Context.MODE_PRIVATE ).edit();
            editor.putString( context.getString( R.string.mobilicidade_access_token ), accessToken );
            editor.commit();
        }

        final Map<String, String> headers = new HashMap<>();
        headers.put( "Authorization", String.format( "Bearer %s", accessToken ) );
        headers.put( "Content-Type", "application/x-www-form-urlencoded" );
        return headers;
    }

    @Override public final String getUrl() {
        Resources resources = RalratroPlazaApplication.instance.getResources();
        // getPath comes from the subclass; for example, "/RecoveryPassword" yields the base URL
        // followed by "/RecoveryPassword".
        return resources.getString( R.string.base_url_mobilicidade ) + this.getPath();
    }

    /**
     * Base64-encodes "apiKey:" plus a fixed client part without line breaks; a null key yields
     * null instead of a header value.
     */
    public static String basicAuth( String apiKey ) {
        if ( apiKey != null ) {
            return "Basic " + Base64.encodeToString( String.format( "%s:%s", apiKey, "CLIENT_SECRET" ).getBytes(), Base64.NO_WRAP );
        }

        return null;
    }

    public static String apiKey() {
        return RalratroPlazaApplication.instance.getResources().getString( R.string.mobilicidade_api_key );
    }

    /**
     * Declared void but always throws; sneakyThrow lets ErroConexaoMobilicidadeException leave
     * without a throws clause, whatever its type.
     */
    public static void throwConnectionError( int code, String message ) {
        throw sneakyThrow( new ErroConexaoMobilicidadeException( code, message ) );
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings( "unchecked" )
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw ( T ) thrown;
    }
}
