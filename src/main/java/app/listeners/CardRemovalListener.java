/*
 * Confirm handler for deleting the parking payment screen's saved card. It clears the stored
 * linked card under the saved card's id, hides the saved-card layout, shows the add-card and form
 * layouts, logs an "apagar_item" event, and sets gaSucesso to the "no" label.
 */
package app.listeners;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import br.com.ralratro.frameworkestacionamento.PagarTicketLinkcActivity;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;
import parking.CardPreferences;

public final class CardRemovalListener implements DialogInterface.OnClickListener {
    public final PagarTicketLinkcActivity activity;

    public CardRemovalListener(PagarTicketLinkcActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The numeric id becomes the string key, so id 42 is passed as "42".
        CardPreferences.clearLinkedCard(activity, String.valueOf(activity.savedCard.getId()));
        activity.savedCardLayout.setVisibility(View.GONE);
        activity.addCardLayout.setVisibility(View.VISIBLE);
        activity.cardFormLayout.setVisibility(View.VISIBLE);
        Bundle params = new Bundle();
        params.putString("categoria", activity.formatParam(activity.getString(R.string.ga_estacionamento)));
        params.putString("item_tipo", activity.formatParam(activity.getString(R.string.ga_cartao)));
        activity.analytics.logEvent("apagar_item", params);
        // The pressed button index in which is ignored; any button wired to this listener deletes
        // the card.
        activity.gaSucesso = activity.getString(R.string.ga_sucesso_nao);
    }
}
