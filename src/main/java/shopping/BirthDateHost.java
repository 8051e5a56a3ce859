/*
 * Declares what a birth-date picker needs from its screen: the bounds, the starting date, a check
 * for a picked date, and the field that receives it. getBirthDateCalendar declares ParseException,
 * so callers must handle a starting date that cannot be parsed.
 */
package shopping;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * A screen with a birth-date field, as the date picker sees it: the date to start from, the earliest
 * and the latest adult birth date, the check of a picked date and the field that takes it.
 */
public interface BirthDateHost {
   void setBirthDate(String dataNascimento);

   boolean isAdultBirthDate(String dataNascimento);

   Date getEarliestBirthDate();

   Calendar getBirthDateCalendar() throws ParseException;

   Date getLatestAdultBirthDate();
}
