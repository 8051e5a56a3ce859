package app.model;

import org.json.JSONObject;

/** A parking stay found by the Nepos API for a card. */
public class ParkingInfo {

    public int captureType;

    /** Nothing of the stay's data is kept: the request only sets captureType. */
    public ParkingInfo(JSONObject json) {
    }
}
