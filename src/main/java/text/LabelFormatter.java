/*
 * Upper-cases only the first character and leaves the rest as is, returning null or empty text
 * unchanged.
 */
package text;

/** Turns a field name such as "data nascimento" into a label: "Data nascimento". */
public final class LabelFormatter {

    public static String format(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
