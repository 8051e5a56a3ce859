/*
 * Converts between dates and the text forms the app sends and shows. Each call builds a new
 * SimpleDateFormat rather than sharing one.
 */
package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Formats dates sent to the server, such as the moment the terms were accepted. */
public final class DateFormatter {

    public static String formatDate(long millis) {
        // Uses the device's default time zone; Z writes its offset, such as -0300.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date(millis));
    }

    /** A date from the server (dd/MM/yyyy) as forms show it: dd/MM/yyyy. */
    public static String formatarData(String data) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        // Strict parsing rejects impossible values such as month 13 or day 31 in a 30-day month.
        // parse ignores text after a valid date, and a day or month typed with one digit comes
        // back padded to two.
        format.setLenient(false);
        return format.format(format.parse(data));
    }

    /** A date typed as dd/MM/yyyy, or null when the text is not such a date. */
    public static Date converterParaData(String data) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        format.setLenient(false);
        try {
            return format.parse(data);
        } catch (ParseException e) {
            return null;
        }
    }

    /** An amount in reais as the parking screens show it, e.g. 12.5 gives "R$ 12,50". */
    public static String formatarValor(double valor) {
        return String.format(new Locale("pt", "BR"), "R$ %.2f", valor);
    }
}
