/*
 * Submits a receipt URL with a POST to "/fidelidade/recibos.json" as the form field
 * recibo[url_nfe]. writeBody streams the body and getBody wraps it as an entity, and both build
 * the same URL-encoded string. The reply content is ignored. A 400 reply becomes
 * ErroConexaoException with the "errors" messages joined by newlines and the code negated; other
 * codes fall through to SessionRequest.
 */
package app.api;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReceiptRequest extends SessionRequest {

    /**
     * Held raw and URL-encoded each time a body is built, so "a=b&c" is sent as "a%3Db%26c" and
     * cannot break the form field.
     */
    public String receiptUrl;

    public ReceiptRequest(ResponseListener listener, String receiptUrl, String cookie) {
        super(listener, cookie);

        this.receiptUrl = receiptUrl;
    }

    @Override
    public final String getHttpMethod() {
        return "POST";
    }

    @Override
    public final String getPath() {
        return "/fidelidade/recibos.json";
    }

    @Override public final void writeBody( OutputStream os ) {
        try {
            final String body = String.format( "recibo[url_nfe]=%s", URLEncoder.encode( receiptUrl, "UTF-8" ) );

            if ( body != null ) {
                BufferedWriter writer = new BufferedWriter( new OutputStreamWriter( os, "UTF-8" ) );
                writer.write( body );

                writer.flush();
                // Closing the writer flushes it and closes os as well.
                writer.close();
                os.close();
            }
        } catch ( UnsupportedEncodingException e ) {
            throw sneakyThrow( e );
        } catch( IOException e ) {
            throw sneakyThrow( e );
        }
    }

    @Override public final HttpEntity getBody() {
        HttpEntity entity = null;

        try {
            String body = String.format( "recibo[url_nfe]=%s", URLEncoder.encode( receiptUrl, "UTF-8" ) );
            // After URL encoding the body is plain ASCII, so the entity's default charset does not
            // change the bytes.
            entity = new StringEntity( body );

        } catch ( UnsupportedEncodingException e ) {
            throw sneakyThrow( e );
        }

        return entity;
    }

    @Override public final Object parseResponse( String response ) {
        // The reply content is not read; a successful call yields null.
        return null;
    }

    @Override public final void handleError( int code, String result ) throws JSONException, ErroConexaoException {
        if ( code == HttpURLConnection.HTTP_BAD_REQUEST ) {
            String message = "";
            try {
                JSONObject errorObject = new JSONObject( result );

                if ( !errorObject.isNull( "errors" ) ) {
                    JSONArray messages = errorObject.getJSONArray( "errors" );

                    for ( int i = 0; i < messages.length(); i++ ) {
                        // Messages are joined by newlines; for example, ["bad url","expired"]
                        // becomes "bad url\nexpired".
                        if ( !message.isEmpty() ) {
                            message += "\n";
                        }
                        message += messages.getString( i );
                    }
                }

                // 400 is reported as -400; this unchecked throw passes the JSONException catch
                // below.
                throw sneakyThrow( new ErroConexaoException( -code, message ) );
            } catch ( JSONException e ) {
                throw sneakyThrow( e );
            }
        }

        // Only codes other than 400 reach the inherited handling.
        super.handleError( code, result );
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings( "unchecked" )
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
        throw ( T ) thrown;
    }
}
