/*
 * Shows the caller's list of Servico in the platform's two-line rows: the name on top, and below
 * it the location with the phone added when there is one. Recycled rows are reused as is, since
 * each bind rewrites both lines. The item id is the position.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import modelo.Servico;

/** The mall's services: name, then where and how to reach it. */
public class ServicosShoppingAdapter extends BaseAdapter {

    public final Context context;
    public final ArrayList<Servico> itens;

    public ServicosShoppingAdapter(Context context, ArrayList<Servico> itens) {
        this.context = context;
        this.itens = itens;
    }

    @Override
    public int getCount() {
        return itens.size();
    }

    @Override
    public Servico getItem(int position) {
        return itens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        Servico item = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.nome);
        ((TextView) view.findViewById(android.R.id.text2)).setText(item.local + (item.telefone.isEmpty() ? "" : " - " + item.telefone));
        return view;
    }
}
