/*
 * Fills a grid with loyalty Nota entries, one item_nota cell each, showing the date, the amount
 * through DateFormatter.formatarValor, and the status. The list is private and taken once at
 * construction, with null replaced by an empty list. Cells are recycled and every field is
 * rewritten on each bind.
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
import java.util.Locale;

import modelo.Nota;

import util.DateFormatter;

/** The loyalty receipts, one grid cell each: date, amount and status. */
public class NotasAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Nota> itens;

    public NotasAdapter(Context context, ArrayList<Nota> itens) {
        this.context = context;
        this.itens = itens != null ? itens : new ArrayList<Nota>();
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
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_nota, parent, false);
        Nota nota = itens.get(position);
        ((TextView) view.findViewById(R.id.nota_data)).setText(nota.data == null ? "" : new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(nota.data));
        ((TextView) view.findViewById(R.id.nota_valor)).setText(DateFormatter.formatarValor(nota.valor));
        ((TextView) view.findViewById(R.id.nota_status)).setText(nota.status);
        return view;
    }
}
