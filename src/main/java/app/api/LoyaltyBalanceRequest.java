/*
 * Fetches the loyalty balance with a GET to "/fidelidade/saldo.json" using the session cookie,
 * never cached, and builds a ClientInfo from the reply's "cliente" object.
 */
package app.api;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

import model.ClientInfo;

public final class LoyaltyBalanceRequest extends SessionRequest {

    public LoyaltyBalanceRequest( ResponseListener listener, String cookie ) {
        super( listener, cookie );
    }

    @Override public final String getHttpMethod() {
        return "GET";
    }

    @Override public final HttpEntity getBody() {
        return null;
    }

    @Override public final String getPath() {
        return "/fidelidade/saldo.json";
    }

    @Override public final boolean shouldCache() {
        return false;
    }

    @Override public final Object parseResponse( String response ) {
        try {
            // When RequestUtils reports the "cliente" field as null, the reply is rejected as
            // ErroConexaoException with code -1001 before any parsing.
            if ( RequestUtils.isNullField( response, "cliente" ) ) {
                throw new ErroConexaoException( -1001 );
            }

            JSONObject object = new JSONObject( response ).getJSONObject( "cliente" );

            return new ClientInfo( object );
        } catch ( Exception e ) {
            throw sneakyThrow( e );
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings( "unchecked" )
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
        throw ( T ) thrown;
    }
}
