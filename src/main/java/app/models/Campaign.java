package app.models;

import org.json.JSONObject;

/** A coupon campaign of the coupon list. Nothing reads a campaign's data, so none is kept. */
public class Campaign {

    public Campaign(JSONObject json) {
    }
}
