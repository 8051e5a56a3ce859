package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Formats dates sent to the server, such as the moment the terms were accepted. */
public final class DateFormatter {

    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date(millis));
    }
}
