/*
 * Flattens the favourite-store sections into one list view: a header row per SecaoLoja, then a row
 * per Loja in it. Counting, lookup, view type and enabled state all go through getItem's walk over
 * the sections. Headers and stores use separate layouts and view types so recycled views stay with
 * their own kind. lojaSelecionada marks one store row as activated.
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

import model.Loja;

import shopping.SecaoLoja;

/** The favourite stores, under one header per section; header rows cannot be tapped. */
public class FavoritosAdapter extends BaseAdapter {

    private final Context context;
    public ArrayList<SecaoLoja> itens;
    /** The store shown as selected, or null. */
    public Loja lojaSelecionada;

    public FavoritosAdapter(Context context, ArrayList<SecaoLoja> itens) {
        this.context = context;
        // A null list is replaced by an empty one, so getCount returns 0 instead of failing.
        this.itens = itens != null ? itens : new ArrayList<SecaoLoja>();
    }

    @Override
    public int getCount() {
        int count = 0;
        // One header row plus one row per store, per section. Sections of 3 and 0 stores give 4 +
        // 1 = 5 rows, and the empty section still shows its header.
        for (SecaoLoja secao : itens) {
            count += 1 + secao.lojas.size();
        }
        return count;
    }

    /** The section (header rows) or the store at the position. */
    @Override
    public Object getItem(int position) {
        // Subtracts whole sections until the position lands inside one. With sections of 3 and 0
        // stores, position 3 is the first section's last store, and position 4 becomes 4-4 = 0,
        // the second header. Anything past the end returns null.
        for (SecaoLoja secao : itens) {
            if (position == 0) {
                return secao;
            }
            if (position <= secao.lojas.size()) {
                return secao.lojas.get(position - 1);
            }
            position -= 1 + secao.lojas.size();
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
        // Matches getViewTypeCount's 2: 0 for headers, 1 for stores. The list only reuses a
        // recycled view within the same type, so item_secao and item_favorito views are never
        // mixed.
        return getItem(position) instanceof SecaoLoja ? 0 : 1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers return false here, which together with areAllItemsEnabled() returning false
        // keeps them from being tapped or selected.
        return getItem(position) instanceof Loja;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (item instanceof SecaoLoja) {
            View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_secao, parent, false);
            ((TextView) view.findViewById(R.id.secao_titulo)).setText(((SecaoLoja) item).titulo);
            return view;
        }
        Loja loja = (Loja) item;
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_favorito, parent, false);
        ((TextView) view.findViewById(R.id.favorito_nome)).setText(loja.nome);
        // The row whose id equals lojaSelecionada's by == is activated. It is set on every bind so
        // recycled rows lose an old mark.
        view.setActivated(lojaSelecionada != null && lojaSelecionada.id == loja.id);
        return view;
    }
}
