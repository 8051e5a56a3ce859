/*
 * Keeps the shopping account session as a cookie string in the "conta_shopping" preference file
 * and ties the analytics user id to it. Login stores the cookie and sets the user id from the uuid
 * in the saved client object. Logout removes the cookie and clears the user id.
 */
package shopping;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.listeners.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountSession {
   public static String getCookie(Context context) {
      // Gives "" when no cookie is stored.
      return context.getSharedPreferences("conta_shopping", Context.MODE_PRIVATE).getString("cookie_conta_shopping", "");
   }

   public static boolean isLoggedIn(Context context) {
      boolean loggedIn;
      // Checks presence with a null default, so a stored empty cookie still counts as logged in.
      if (context.getSharedPreferences("conta_shopping", Context.MODE_PRIVATE).getString("cookie_conta_shopping", null) != null) {
         loggedIn = true;
      } else {
         loggedIn = false;
      }

      return loggedIn;
   }

   public static void login(Context context, String cookie) {
      SharedPreferences.Editor editor = context.getSharedPreferences("conta_shopping", Context.MODE_PRIVATE).edit();
      editor.putString("cookie_conta_shopping", cookie);
      // commit writes before the method goes on, so isLoggedIn sees the cookie at once.
      editor.commit();
      SharedPreferences clientPreferences = context.getSharedPreferences("cliente", Context.MODE_PRIVATE);
      JSONObject client;
      String uuid;

      try {
         // A missing or malformed client object becomes an empty one, which leads to an empty
         // uuid.
         client = new JSONObject(clientPreferences.getString("cliente_objeto", ""));
      } catch (JSONException e) {
         client = new JSONObject();
      }

      // The context must be a BaseActivity; any other context throws ClassCastException, here and
      // in logout.
      FirebaseAnalytics analytics = ((BaseActivity)context).analytics;

      try {
         uuid = client.getString("uuid");
      } catch (JSONException e) {
         uuid = "";
      }

      analytics.setUserId(uuid);
   }

   public static void logout(Context context) {
      SharedPreferences.Editor editor = context.getSharedPreferences("conta_shopping", Context.MODE_PRIVATE).edit();
      editor.remove("cookie_conta_shopping");
      editor.commit();
      ((BaseActivity)context).analytics.setUserId(null);
   }
}
