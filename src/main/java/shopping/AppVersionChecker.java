/*
 * Decides when to ask the user to rate the app, and records error times that hold that request
 * back. showRatingPrompt compares the installed version with the last version the prompt was shown
 * for. For a newer version it builds the dialog and posts a DeferredAction that, two seconds
 * later, saves the version and shows the dialog. recordErrorTime writes the time under
 * "dataUltimoErro", and an error recorded today skips the prompt for the rest of that day. All of
 * these share one preference file named by a string resource.
 */
package shopping;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import actions.DialogAction;

import br.com.ralratro.mobitsplaza.integradoreasypromo.R;

import java.util.Date;

public final class AppVersionChecker {
   public static final int DEFAULT_INT = 0;

   public static String getCurrentVersion(Context context) {
      // Falls back to "0.0" when the package is not found or its version name does not begin with
      // "digits.digits".
      String version = "0.0";
      String versionName;
      try {
         versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
      } catch (PackageManager.NameNotFoundException e) {
         Log.e("AppVersionChecker", "getVersaoAtual: " + context.getPackageName() + " não é um pacote válido", e);
         versionName = "0.0";
      }

      if (!versionName.matches("[0-9]+\\.[0-9]+.*")) {
         Log.w("AppVersionChecker", "getVersaoAtual: versão atual não possui formatação correta");
      } else {
         version = versionName;
      }

      return version;
   }

   public static void showRatingPrompt(Activity activity) {
      SharedPreferences preferences = activity.getSharedPreferences(activity.getString(R.string.shared_pref_prefix), Context.MODE_PRIVATE);
      // The default 0 is never today, so with no error on record the check goes on.
      if (!DateUtils.isToday(preferences.getLong("dataUltimoErro", 0L))) {
         String savedVersion = preferences.getString("ultimaVersaoRequisitada", "0.0");
         String lastVersion;
         if (savedVersion == null) {
            Log.wtf("AppVersionChecker", "getUltimaVersao: ultimaVersao é null");
            // This pair of largest int values means no current version counts as newer, so the
            // prompt is held back when the saved value is unusable.
            lastVersion = "2147483647.2147483647";
         } else {
            lastVersion = savedVersion;
            if (!savedVersion.matches("[0-9]+\\.[0-9]+.*")) {
               Log.w("AppVersionChecker", "getUltimaVersao: última versão salva não possui formatação correta");
               lastVersion = "2147483647.2147483647";
            }
         }

         String currentVersion = getCurrentVersion(activity);
         // Splitting on runs of non-digits gives the numeric parts, e.g. "3.10.2" becomes
         // ["3","10","2"]; the format checks guarantee at least two parts.
         String[] current = currentVersion.split("\\D+");
         String[] last = lastVersion.split("\\D+");
         boolean isNewer = false;
         // Only major and minor are compared, as integers; e.g. "3.10" is newer than "3.9", but
         // "3.9.1" is not newer than "3.9", and a suffix such as "-beta" is not read.
         if (Integer.parseInt(current[0]) > Integer.parseInt(last[0]) || Integer.parseInt(current[0]) == Integer.parseInt(last[0]) && Integer.parseInt(current[1]) > Integer.parseInt(last[1])) {
            isNewer = true;
         }

         // ask for a rating only once per newer version
         if (isNewer) {
            // The saved version is updated only when DeferredAction shows the dialog, so if the
            // activity is gone by then, the prompt comes again on a later call.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            String title = activity.getString(br.com.ralratro.mobitsplaza.app.teresinashopping.R.string.avaliacao_titulo, activity.getString(br.com.ralratro.mobitsplaza.app.teresinashopping.R.string.nome_extenso_shopping));
            builder.setTitle(title);
            builder.setMessage(br.com.ralratro.mobitsplaza.app.teresinashopping.R.string.avaliacao_mensagem);
            // DialogAction with code 9 runs when the rating is accepted; declining just closes the
            // dialog.
            builder.setPositiveButton(br.com.ralratro.mobitsplaza.app.teresinashopping.R.string.avaliacao_aceitar, new DialogAction(9, activity));
            builder.setNegativeButton(br.com.ralratro.mobitsplaza.app.teresinashopping.R.string.avaliacao_recusar, null);
            AlertDialog dialog = builder.create();
            // A tap outside the dialog does not close it; the Handler posted next binds to the
            // calling thread's looper, so this method must run on a thread that has one.
            dialog.setCanceledOnTouchOutside(false);
            (new Handler()).postDelayed(new DeferredAction(0, activity, preferences, dialog), 2000L);
         }

      }
   }

   public static void recordErrorTime(Context context) {
      SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.shared_pref_prefix), Context.MODE_PRIVATE);
      Date now = new Date();
      // Stores the current time in milliseconds, replacing any earlier error time.
      preferences.edit().putLong("dataUltimoErro", now.getTime()).apply();
   }

   public static void recordFragmentError(Fragment fragment) {
      Context context = fragment.getContext();
      // A fragment with no context records nothing and only logs a warning.
      if (context == null) {
         Log.w("AppVersionChecker", "registrarErro: fragment não possui context");
      } else {
         recordErrorTime(context);
      }

   }
}
