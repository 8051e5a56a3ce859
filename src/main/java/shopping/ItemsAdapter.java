/*
 * Shows any list of objects in Android's one-line list layout. The base ArrayAdapter writes each
 * item's toString() into the row; for a Loja, that text is then replaced with the store's name.
 */
package shopping;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import model.Loja;

import java.util.ArrayList;

/** One line per item: a store's name, or the item's text. */
public final class ItemsAdapter extends ArrayAdapter<Object> {

    @SuppressWarnings("unchecked")
    public ItemsAdapter(Context context, ArrayList items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter reuses convertView and sets the text from toString(). The cast holds
        // because the root of simple_list_item_1 is a TextView.
        TextView view = (TextView) super.getView(position, convertView, parent);
        Object item = getItem(position);
        if (item instanceof Loja) {
            view.setText(((Loja) item).nome);
        }
        return view;
    }
}
