/*
 * Shows a store's Oferta list in platform two-line rows, with the title above the price.
 * selectedPosition is public and -1 by default. It marks the one row drawn as activated and is
 * read at bind time, so change it and then refresh the list.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import model.Oferta;

/** A store's offers: title and price. */
public class OfertaAdapter extends BaseAdapter {

    public final Context context;
    public final ArrayList<Oferta> items;
    public int selectedPosition = -1;

    public OfertaAdapter(Context context, ArrayList<Oferta> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Oferta getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // One layout for every row, so any recycled view already has text1 and text2.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        Oferta item = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.title);
        ((TextView) view.findViewById(android.R.id.text2)).setText(item.price);
        // Set on every bind so a reused row loses a stale mark. -1 matches no position.
        view.setActivated(position == selectedPosition);
        return view;
    }
}
