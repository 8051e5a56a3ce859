/*
 * Shows the caller's list of Filme in platform two-line rows: the name, then genre, length and
 * rating joined by " - ". posicaoSelecionada, public and -1 by default, picks the one row drawn as
 * activated. It is read at bind time, so change it and then refresh the list.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import model.Filme;

/** The films: name, then genre, length and rating. */
public class FilmesAdapter extends BaseAdapter {

    public final Context context;
    public final ArrayList<Filme> itens;
    public int posicaoSelecionada = -1;

    public FilmesAdapter(Context context, ArrayList<Filme> itens) {
        this.context = context;
        this.itens = itens;
    }

    @Override
    public int getCount() {
        return itens.size();
    }

    @Override
    public Filme getItem(int position) {
        return itens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        Filme item = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.nome);
        ((TextView) view.findViewById(android.R.id.text2)).setText(item.genero + " - " + item.duracao + " - " + item.classificacao);
        // Set for every row on each bind, so recycled views do not carry an old mark. At -1 no row
        // matches.
        view.setActivated(position == posicaoSelecionada);
        return view;
    }
}
