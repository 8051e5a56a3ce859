/*
 * Posts with no body to "/devices/list" on the fulllab base URL and turns the reply into a set of
 * "major#minor" keys, one for each device in its "result" array. getUrl builds the address from
 * its own string resource rather than from getPath. JSON errors are rethrown unchecked through
 * sneakyThrow.
 */
package app.api;

import android.content.Context;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.util.HashSet;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import beacon.BeaconListFetcher;

public final class DeviceListRequest extends ApiRequest {

    public Context context;

    public DeviceListRequest( Context context, BeaconListFetcher listener ) {
        super( listener );
        this.context = context;
    }

    @Override public final HttpEntity getBody() {
        return null;
    }

    @Override
    public final String getPath() {
        return "/devices/list";
    }

    @Override
    public final String getHttpMethod() {
        return "POST";
    }

    @Override
    public final String getUrl() {
        return context.getString( R.string.base_url_fulllab ) + "/devices/list";
    }

    @Override
    public final Object parseResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);

            // Defaults to an empty array, so a reply without "result" yields an empty set instead
            // of an error.
            JSONArray devicesArray = new JSONArray();
            if ( json.has( "result" ) ) {
                devicesArray = json.getJSONArray("result");
            }

            Set devices = new HashSet();
            for ( int i = 0; i < devicesArray.length(); i++ ) {
                JSONObject deviceObject = devicesArray.getJSONObject( i );
                // For example, major "12" and minor "7" give the key "12#7"; repeated pairs
                // collapse into one entry in the HashSet.
                String key = deviceObject.getString( "major" ) + '#' + deviceObject.getString( "minor" );
                devices.add( key );
            }

            return devices;
        } catch (JSONException e) {
            throw sneakyThrow( e );
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings( "unchecked" )
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
        throw ( T ) thrown;
    }
}
