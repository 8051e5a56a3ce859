package parking;

import android.content.Context;
import android.os.Bundle;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

public final class EventParamsBuilder {
    public Object context;
    public Object eventName;
    public Object params;

    /**
     * n is a string resource id whose text is stored as "categoria". The fields are typed Object,
     * so every setter casts them back.
     */
    public EventParamsBuilder(final int n, final Context o, final String s) {
        this.context = o;
        this.eventName = s;
        final Bundle bundle = new Bundle();
        this.params = bundle;
        bundle.putString("categoria", o.getString(n));
    }

    public final void setItemType(final int n) {
        ((Bundle) this.params).putString("item_tipo", ((Context) this.context).getString(n));
    }

    public final void setItemName(final String s) {
        ((Bundle) this.params).putString("item_nome", s);
    }

    /**
     * Null or empty ids are skipped, so the key stays absent rather than empty.
     */
    public final EventParamsBuilder setCouponId(final String s) {
        if (s != null && !s.isEmpty()) {
            ((Bundle) this.params).putString("cupom_id", s);
        }
        return this;
    }

    public final void setPromotionId(final String s) {
        ((Bundle) this.params).putString("promocao_id", s);
    }

    /**
     * Only null is skipped here; an empty plate is still stored.
     */
    public final EventParamsBuilder setPlate(final String s) {
        if (s != null) {
            ((Bundle) this.params).putString("placa", s);
        }
        return this;
    }

    public final void setSuccess(final boolean b) {
        String s;
        if (b) {
            s = ((Context) this.context).getString(R.string.mb_fb_sim);
        } else {
            s = ((Context) this.context).getString(R.string.mb_fb_nao);
        }
        ((Bundle) this.params).putString("sucesso", s);
    }

    public final void setTicket(final String s) {
        if (s != null) {
            ((Bundle) this.params).putString("ticket", s);
        }
    }

    /**
     * Leaves every field null, so any setter called on this instance throws NullPointerException.
     */
    public EventParamsBuilder() {}
}
