package model;

/** A point of interest on a floor map; type numbers the kinds from 1, 0 is unknown. */
public class PointOfInterest {

    public String typeName;
    public int type;
    public float latitude;
    public float longitude;
}
