/*
 * Maps type numbers to names through array position, with type n stored at index n - 1.
 */
package model;

/** A point of interest on a floor map; type numbers the kinds from 1, 0 is unknown. */
public class PointOfInterest {

    /** The names of the types, in the order of their numbers (the first is type 1). */
    public static final String[] TYPE_NAMES = {
            "BANHEIRO", "FRALDARIO", "CAIXA_ELETRONICO", "ESTACIONAMENTO", "ELEVADOR",
            "ESCADA_ROLANTE", "INFORMACOES", "ENTRADA"};

    public String typeName;
    public int type;
    public float latitude;
    public float longitude;

    /** Every type number, from 1 to the number of types. */
    public static int[] types() {
        int[] types = new int[TYPE_NAMES.length];
        for (int i = 0; i < types.length; i++) {
            // Shifted by one so that 0 is never produced and stays free for unknown.
            types[i] = i + 1;
        }
        return types;
    }

    /** The name of a type number (from 1). */
    public static String nameOfType(int type) {
        // Example: type 1 gives "BANHEIRO" and type 8 gives "ENTRADA"; 0, a negative number or
        // anything above the array's length throws ArrayIndexOutOfBoundsException.
        return TYPE_NAMES[type - 1];
    }
}
