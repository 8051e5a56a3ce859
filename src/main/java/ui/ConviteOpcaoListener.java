/*
 * Builds the invite text from the store's name and the mall's short name, then starts the intent
 * for the chosen dialog item.
 */
package ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import br.com.ralratro.mobitsplaza.LojaActivity;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

/** An item of the invite dialog (R.array.escolher_convite): 0 shares the invite with any app, 1 sends it by SMS. */
public final class ConviteOpcaoListener implements DialogInterface.OnClickListener {

    public final LojaActivity activity;

    public ConviteOpcaoListener(LojaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String texto = activity.getString(R.string.texto_convite, activity.loja.nome, activity.getString(R.string.apelido_shopping));
        Intent intent;
        // Index 1 opens an SMS app through the smsto: scheme with the text in sms_body. Every
        // other index, not only 0, takes the share branch.
        if (which == 1) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", texto);
        } else {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, texto);
            // Wrapping the intent in a chooser makes the user pick the app each time.
            intent = Intent.createChooser(intent, activity.getString(R.string.convidar));
        }
        activity.startActivity(intent);
    }
}
