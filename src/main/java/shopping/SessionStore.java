package shopping;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Contract for a session token store that also exposes last access, calendar and expiration
 * values.
 */
public interface SessionStore {
   void setSessionToken(String sessionToken);

   boolean hasToken(String sessionToken);

   Date getLastAccessDate();

   Calendar getCalendarValue() throws ParseException;

   Date getExpirationDate();
}
