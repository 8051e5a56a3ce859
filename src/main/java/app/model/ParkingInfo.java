/*
 * Parses exactly as CardInfo; the constructor never sets captureType, so it stays 0 until
 * assigned.
 */
package app.model;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/** A parking card's stay found by the Nepos API, and how the card number was captured. */
public class ParkingInfo extends CardInfo {

    public int captureType;

    public ParkingInfo(JSONObject json) throws JSONException, ParseException {
        super(json);
    }
}
