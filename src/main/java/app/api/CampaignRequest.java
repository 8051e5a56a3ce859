/*
 * Posts a beacon's major and minor as a UTF-8 form to a separate campaign host, whose base URL is
 * a string resource. The parsed answer comes back as a raw JSONObject for the caller to read.
 */
package app.api;

import android.content.Context;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks FullLab for the marketing campaigns of one beacon ("major" and "minor"). The result is the
 * answer's JSONObject: "success" and the "campaign" array.
 */
public final class CampaignRequest extends ApiRequest {

    /**
     * Used only to read the host's base URL from resources in getUrl.
     */
    public Context context;
    public String major;
    public String minor;

    public CampaignRequest(Context context, ResponseListener listener, String major, String minor) {
        super(listener);
        this.context = context;
        this.major = major;
        this.minor = minor;
    }

    @Override
    public final String getPath() {
        return "/campaigns/list";
    }

    @Override
    public final String getHttpMethod() {
        return "POST";
    }

    @Override
    public final String getUrl() {
        // Overrides getUrl so the mall's base URL is not used here; the path is still appended,
        // giving the resource's base plus /campaigns/list.
        return context.getString(R.string.base_url_fulllab) + getPath();
    }

    @Override
    public final HttpEntity getBody() throws UnsupportedEncodingException {
        List<NameValuePair> nvp = new ArrayList<NameValuePair>();
        nvp.add(new BasicNameValuePair("major", major));
        nvp.add(new BasicNameValuePair("minor", minor));
        return new UrlEncodedFormEntity(nvp, "UTF-8");
    }

    @Override
    public final Object parseResponse(String response) throws JSONException {
        // No field is checked here, so an answer that reports failure still arrives as a success;
        // only a body that is not a JSON object fails, as -1001. HTTP failures use the default
        // handleError.
        return new JSONObject(response);
    }
}
