/*
 * Flattens a list of Secao into one list view: each section gives a header row followed by one row
 * per coupon. Every position-based method maps the flat position back through getItem. Headers and
 * coupons have their own layout and view type, so the list only hands a recycled view to a row of
 * the same kind. cupomEmitido marks at most one coupon row as activated.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.util.ArrayList;

import model.Cupom;

import shopping.Secao;

/** The client's issued coupons, under one header per section; header rows cannot be tapped. */
public class CuponsAdapter extends BaseAdapter {

    private final Context context;
    public ArrayList<Secao> itens;
    /** The coupon shown as selected, or null. */
    public Cupom cupomEmitido;

    public CuponsAdapter(Context context, ArrayList<Secao> itens) {
        this.context = context;
        this.itens = itens;
    }

    @Override
    public int getCount() {
        // Each section counts its header plus its coupons. Sections of 2 and 1 coupons give
        // (1+2)+(1+1) = 5 rows. An empty section still takes one header row.
        int count = 0;
        for (Secao secao : itens) {
            count += 1 + secao.cupons.size();
        }
        return count;
    }

    /** The section (header rows) or the coupon at the position. */
    @Override
    public Object getItem(int position) {
        // Subtracts each section's row count until the position falls inside one. With sections of
        // 2 and 1 coupons, position 3 becomes 3-3 = 0 and returns the second header, and position
        // 4 becomes 1, that section's only coupon. Positions past the last row return null.
        for (Secao secao : itens) {
            if (position == 0) {
                return secao;
            }
            if (position <= secao.cupons.size()) {
                return secao.cupons.get(position - 1);
            }
            position -= 1 + secao.cupons.size();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // These values must stay below getViewTypeCount(), which is 2. That keeps a recycled
        // header view from being handed to a coupon row, whose lookups use the item_cupom ids.
        return getItem(position) instanceof Secao ? 0 : 1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position) instanceof Cupom;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (item instanceof Secao) {
            View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_secao, parent, false);
            ((TextView) view.findViewById(R.id.secao_titulo)).setText(((Secao) item).titulo);
            return view;
        }
        Cupom cupom = (Cupom) item;
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_cupom, parent, false);
        ((TextView) view.findViewById(R.id.cupom_nome)).setText(cupom.nome);
        ((TextView) view.findViewById(R.id.cupom_codigo)).setText(cupom.codigo);
        ((TextView) view.findViewById(R.id.cupom_validade)).setText(context.getString(R.string.cupom_valido_ate, cupom.validade));
        // Set on every bind because recycled rows keep their old activated state. A null
        // cupomEmitido clears it on every row.
        view.setActivated(cupomEmitido != null && cupomEmitido.id == cupom.id);
        return view;
    }
}
