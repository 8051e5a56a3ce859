/*
 * Reads the saved Nepos receipts from one preference file and keeps only those whose transaction
 * date falls within a given number of days. The receipts are stored as one JSON array string. Each
 * element is loaded into a ReciboNepos and filtered by date, and the survivors are returned with
 * the last stored first.
 */
package parking;

import android.content.Context;
import android.content.SharedPreferences;

import modelos.ReciboNepos;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReceiptHistory {
   /**
    * Shared across calls and replaced on every call to loadRecentReceipts with the file for that
    * call's key parts.
    */
   public static SharedPreferences recibosPreferences;

   public static ArrayList<ReciboNepos> loadRecentReceipts(int days, Context context, String keyPart, String keySuffix) {
      // The file name is the fixed prefix followed by keyPart and keySuffix, with no separator.
      recibosPreferences = context.getSharedPreferences("recibos_salvos_nepos" + keyPart + keySuffix, Context.MODE_PRIVATE);
      ArrayList receipts = new ArrayList();
      JSONArray array = new JSONArray();

      try {
         // With no saved key the array stays empty and an empty list is returned.
         if (recibosPreferences.contains("recibo_nepos")) {
            array = new JSONArray(recibosPreferences.getString("recibo_nepos", ""));
         }

         for(int index = 0; index < array.length(); ++index) {
            JSONObject object = new JSONObject(array.get(index).toString());
            ReciboNepos receipt = new ReciboNepos();
            receipt.load(object);
            if (compareDatesWithLimit(receipt.dataTransacao, days)) {
               receipts.add(receipt);
            }
         }

         // Reversing puts the last stored receipt first; if a JSONException ends the loop early,
         // this step is skipped and the receipts read so far come back in stored order.
         Collections.reverse(receipts);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      return receipts;
   }

   // true when the date is not earlier than the given number of days ago
   private static boolean compareDatesWithLimit(String date, int days) {
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

      boolean recent;
      try {
         Date parsed = format.parse(date);
         Calendar calendar = Calendar.getInstance();
         calendar.add(Calendar.DAY_OF_MONTH, -days);
         // Formatting then parsing drops the time of day, so the limit is midnight of the day that
         // many days back; with days 0, only dates from today on count.
         Date limit = format.parse(format.format(calendar.getTime()));
         if (parsed != null && !parsed.before(limit)) {
            recent = true;
         } else {
            recent = false;
         }

         return recent;
      } catch (ParseException e) {
         // An unparseable date counts as not recent, so its receipt is left out.
         e.printStackTrace();
         recent = false;
      }

      return recent;
   }
}
