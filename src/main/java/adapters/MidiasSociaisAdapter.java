/*
 * Shows the social networks as single-line platform rows, each text with its icon at the left. The
 * list is the caller's own ListarMidiasSociaisActivity.MidiaSocial entries. It is kept as given,
 * and the item id is the position.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.ListarMidiasSociaisActivity.MidiaSocial;

import java.util.ArrayList;

/** The social networks: each name with its icon. */
public class MidiasSociaisAdapter extends BaseAdapter {

    public final Context context;
    public final ArrayList<MidiaSocial> itens;

    public MidiasSociaisAdapter(Context context, ArrayList<MidiaSocial> itens) {
        this.context = context;
        this.itens = itens;
    }

    @Override
    public int getCount() {
        return itens.size();
    }

    @Override
    public MidiaSocial getItem(int position) {
        return itens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because the root of simple_list_item_1 is a TextView. Every row uses that
        // layout, so recycled views are always TextViews.
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        MidiaSocial midia = getItem(position);
        view.setText(midia.nome);
        // icone is a drawable resource id placed at the left; the zeros leave top, right and
        // bottom empty. Reset on each bind, so a recycled row shows the right icon.
        view.setCompoundDrawablesWithIntrinsicBounds(midia.icone, 0, 0, 0);
        // The gap between the icon and the text is given in pixels.
        view.setCompoundDrawablePadding(16);
        return view;
    }
}
