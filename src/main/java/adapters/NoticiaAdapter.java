/*
 * Lists NewsItem entries in item_noticia rows with title, publication date and description.
 * selectedPosition picks the row drawn as activated. Both public fields are read at bind time, so
 * a caller that replaces items or moves the selection must refresh the list.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import model.NewsItem;

/** The news items: title, date and summary. */
public class NoticiaAdapter extends BaseAdapter {

    private final Context context;
    public List<NewsItem> items;
    /** The row shown as selected, or -1. */
    public int selectedPosition = -1;

    public NoticiaAdapter(Context context, ArrayList<NewsItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_noticia, parent, false);
        NewsItem noticia = items.get(position);
        ((TextView) view.findViewById(R.id.noticia_titulo)).setText(noticia.title);
        ((TextView) view.findViewById(R.id.noticia_data)).setText(noticia.publishedAt == null ? ""
                : new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR")).format(noticia.publishedAt));
        ((TextView) view.findViewById(R.id.noticia_resumo)).setText(noticia.description);
        // Rewritten on every bind because recycled rows keep their old activated state. At -1
        // nothing is activated.
        view.setActivated(position == selectedPosition);
        return view;
    }
}
