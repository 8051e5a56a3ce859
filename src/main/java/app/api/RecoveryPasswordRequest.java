/*
 * Asks the mobilicidade service to start password recovery by posting the form field "container"
 * to "/RecoveryPassword" with the bearer headers from AuthorizedRequest. parseResponse first
 * reports any token-fetch failure recorded in errorMessage as code 10502. It then reads the JSON
 * "error" flag and rethrows the server's codeError and message. A successful reply returns null.
 */
package app.api;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class RecoveryPasswordRequest extends AuthorizedRequest {

    /**
     * Sent as the only form parameter, URL-encoded as UTF-8, so "a b" is sent as container=a+b.
     */
    public String container;

    public RecoveryPasswordRequest(Context context, ResponseListener listener, String container) {
        super(context, listener);
        this.container = container;
    }

    @Override
    public final HttpEntity getBody() {
        List<NameValuePair> params = new ArrayList<>();
        params.add( new BasicNameValuePair( "container", container ) );

        UrlEncodedFormEntity entity = null;
        try {
            entity = new UrlEncodedFormEntity( params, "UTF-8" );
        } catch ( UnsupportedEncodingException e ) {
            throw sneakyThrow( e );
        }

        return entity;
    }

    @Override
    public final String getHttpMethod() {
        return "POST";
    }

    @Override
    public final String getPath() {
        return "/RecoveryPassword";
    }

    @Override
    public final Object parseResponse( String response ) {
        // errorMessage is set only by a failed token fetch in getHeaders; when it is set, the
        // reply is not parsed and code 10502 is thrown instead.
        if ( errorMessage != null ) {
            throwConnectionError( 10502, errorMessage );
        }

        try {
            JSONObject jsonObject = new JSONObject( response );

            // getBoolean throws when "error" is missing, so a reply without the flag surfaces as a
            // JSONException.
            boolean isError = jsonObject.getBoolean( "error" );

            if ( isError ) {
                int errorCode = jsonObject.getInt( "codeError" );
                // This local hides the inherited errorMessage field and holds only the server's
                // message.
                String errorMessage = jsonObject.getString( "message" );
                throwConnectionError( errorCode, errorMessage );
            }
        } catch ( JSONException e ) {
            throw sneakyThrow( e );
        }

        return null;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings( "unchecked" )
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
        throw ( T ) thrown;
    }
}
