/*
 * A floor with an id, a name and an ordering number; both lists start empty, and callers fill them
 * because the JSON constructor never touches them.
 */
package model;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/** A floor of the mall, with its points of interest and stores on the map. */
public class Floor {

    public int id;
    public String nome;
    public int ordem;
    public ArrayList<PointOfInterest> pointsOfInterest = new ArrayList<>();
    public ArrayList<Loja> stores = new ArrayList<>();

    public Floor() {
    }

    public Floor(JSONObject json) throws JSONException {
        // id is required and throws when missing; nome defaults to empty and ordem to 0.
        id = json.getInt("id");
        nome = json.optString("nome", "");
        ordem = json.optInt("ordem");
    }
}
