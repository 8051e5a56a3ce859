/*
 * Shows the floor plan Filtro entries as checkable platform rows. Each row's check mark mirrors
 * the filter's selecionado flag at bind time, so a caller that flips selecionado must refresh the
 * list to redraw the marks. A null list becomes an empty one, giving zero rows.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.List;

import model.Filtro;

/** The floor plan filters, each checked when selected. */
public class FiltroAdapter extends BaseAdapter {

    private final Context context;
    public List<Filtro> itens;

    public FiltroAdapter(Context context, ArrayList<Filtro> itens) {
        this.context = context;
        this.itens = itens != null ? itens : new ArrayList<Filtro>();
    }

    @Override
    public int getCount() {
        return itens.size();
    }

    @Override
    public Object getItem(int position) {
        return itens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because the root of simple_list_item_checked is a CheckedTextView. Only
        // that one layout is used, so recycled views are the same kind.
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_checked, parent, false));
        Filtro filtro = itens.get(position);
        view.setText(filtro.nome);
        // Set from the model on every bind, so a recycled row never keeps another filter's check
        // mark.
        view.setChecked(filtro.selecionado);
        return view;
    }
}
