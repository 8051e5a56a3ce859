/*
 * Lists the user's receipts with an uncached GET to "/fidelidade/recibos.json", turning each array
 * element's "recibo" object into a Nota. Entries whose Nota construction throws ParseException are
 * skipped, so the list can be shorter than the array. A 400 reply becomes ErroConexaoException
 * carrying the joined "errors" messages; other codes go to SessionRequest's handling.
 */
package app.api;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import modelo.Nota;

public final class ReceiptListRequest extends SessionRequest {

    public ReceiptListRequest(ResponseListener listener, String cookie) {
        super(listener, cookie);
    }

    @Override public final String getHttpMethod() {
        return "GET";
    }

    @Override public final HttpEntity getBody() {
        return null;
    }

    @Override public final String getPath() {
        return "/fidelidade/recibos.json";
    }

    @Override public final boolean shouldCache() {
        return false;
    }

    @Override public final Object parseResponse( String response ) {
        try {
            // The reply must be a top-level JSON array; anything else throws JSONException, which
            // is rethrown unchecked.
            JSONArray array = new JSONArray( response );

            ArrayList<Nota> receiptList = new ArrayList<>();
            for ( int i = 0; i < array.length(); i++ ) {
                // A missing "recibo" object raises JSONException and aborts the whole list, unlike
                // a Nota parse failure, which drops only that entry.
                JSONObject receiptObject = array.getJSONObject( i ).getJSONObject( "recibo" );
                try {
                    Nota receipt = new Nota( receiptObject );
                    receiptList.add( receipt );
                } catch ( ParseException e ) {
                    e.printStackTrace();

                    // Ignore invalid receipts
                }
            }

            return receiptList;

        } catch ( JSONException e ) {
            throw sneakyThrow( e );
        }
    }

    @Override public final void handleError( int code, String result ) throws JSONException, ErroConexaoException {
        if ( code == HttpURLConnection.HTTP_BAD_REQUEST ) {
            String message = "";
            try {
                JSONObject errorObject = new JSONObject( result );

                if ( !errorObject.isNull( "errors" ) ) {
                    JSONArray messages = errorObject.getJSONArray( "errors" );

                    for ( int i = 0; i < messages.length(); i++ ) {
                        // Messages are joined by newlines, so ["a","b"] becomes "a\nb"; a null or
                        // absent "errors" leaves the message empty.
                        if ( !message.isEmpty() ) {
                            message += "\n";
                        }
                        message += messages.getString( i );
                    }
                }

                // The code is negated, so 400 becomes -400; this exception is not a JSONException,
                // so it passes the catch below.
                throw sneakyThrow( new ErroConexaoException( -code, message ) );
            } catch ( JSONException e ) {
                throw sneakyThrow( e );
            }
        }

        // Reached only for codes other than 400.
        super.handleError( code, result );
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings( "unchecked" )
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
        throw ( T ) thrown;
    }
}
