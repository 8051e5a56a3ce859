/*
 * Shows the caller's Promocao list in platform two-line rows, with the name above the validity
 * text. selectedPosition, public and -1 by default, marks the one row drawn as activated when the
 * list next binds its rows. The item id is the position.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import model.Promocao;

/** The promotions list: name and validity. */
public class PromocaoAdapter extends BaseAdapter {

    public final Context context;
    public final ArrayList<Promocao> items;
    public int selectedPosition = -1;

    public PromocaoAdapter(Context context, ArrayList<Promocao> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Promocao getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is, since every row shares this layout and both texts are
        // overwritten below.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        Promocao item = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.nome);
        ((TextView) view.findViewById(android.R.id.text2)).setText(item.validade);
        // Evaluated for each row on every bind, so moving the selection needs a refresh and never
        // leaves two rows marked.
        view.setActivated(position == selectedPosition);
        return view;
    }
}
