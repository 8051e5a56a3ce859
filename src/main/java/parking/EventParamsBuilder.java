/*
 * Collects analytics event parameters into a Bundle under fixed Portuguese keys, keeping the event
 * name beside it for the caller to log. The constructor fills "categoria" from a string resource,
 * and each setter adds one key, overwriting any earlier value for that key.
 */
package parking;

import android.content.Context;
import android.os.Bundle;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

public final class EventParamsBuilder {
    /**
     * Needed by the setters that turn resource ids into text.
     */
    public Context context;
    public String eventName;
    public Bundle params;

    /**
     * categoryResId is a string resource id whose text is stored as "categoria".
     */
    public EventParamsBuilder(final int categoryResId, final Context contexto, final String eventName) {
        this.context = contexto;
        this.eventName = eventName;
        final Bundle bundle = new Bundle();
        this.params = bundle;
        bundle.putString("categoria", contexto.getString(categoryResId));
    }

    public final void setItemType(final int itemTypeResId) {
        this.params.putString("item_tipo", this.context.getString(itemTypeResId));
    }

    public final void setItemName(final String itemName) {
        this.params.putString("item_nome", itemName);
    }

    public final EventParamsBuilder setCouponId(final String couponId) {
        // Null or empty coupon ids add nothing, so the key is left absent rather than blank.
        if (couponId != null && !couponId.isEmpty()) {
            this.params.putString("cupom_id", couponId);
        }
        return this;
    }

    public final void setPromotionId(final String promotionId) {
        this.params.putString("promocao_id", promotionId);
    }

    public final EventParamsBuilder setPlate(final String plate) {
        if (plate != null) {
            this.params.putString("placa", plate);
        }
        return this;
    }

    /**
     * Stores the text of one of two string resources, chosen by success, rather than a boolean.
     */
    public final void setSuccess(final boolean success) {
        String answer;
        if (success) {
            answer = this.context.getString(R.string.mb_fb_sim);
        } else {
            answer = this.context.getString(R.string.mb_fb_nao);
        }
        this.params.putString("sucesso", answer);
    }

    public final void setTicket(final String ticket) {
        if (ticket != null) {
            this.params.putString("ticket", ticket);
        }
    }

    /**
     * Leaves context and params null, so any setter called on an instance made this way throws
     * NullPointerException.
     */
    public EventParamsBuilder() {}
}
