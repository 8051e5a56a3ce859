/*
 * Shows an error alert with a fixed title, the given message resource and a single OK button with
 * no action beyond closing.
 */
package shopping;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

public final class AlertDialogHelper {
   public static void showErrorDialog(Activity activity, int messageId) {
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(R.string.titulo_alerta_erro);
      builder.setMessage(messageId);
      builder.setPositiveButton(R.string.ok, null);
      builder.show();
   }
}
