/*
 * Backs a RecyclerView with the caller's list of Cupom, one platform two-line row per coupon.
 * onCreateViewHolder inflates a row and wraps it in a ViewHolder, which finds the two text views
 * once. onBindViewHolder then only sets their text for the coupon at that position. The count
 * follows the list's size, so edits to the list need the usual RecyclerView change notification to
 * show.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import model.Cupom;

/** The coupons a loyalty modality gives: name, then description and validity. */
public class CuponsDeModalidadeAdapter extends RecyclerView.Adapter<CuponsDeModalidadeAdapter.ViewHolder> {

    public final Context context;
    public final ArrayList<Cupom> cupons;

    public CuponsDeModalidadeAdapter(Context context, ArrayList<Cupom> cupons, boolean clicavel, View.OnClickListener listener) {
        this.context = context;
        this.cupons = cupons;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView nome;
        public final TextView descricao;

        public ViewHolder(View view) {
            super(view);
            // text1 and text2 are the two text views inside the platform's two-line layout
            // inflated in onCreateViewHolder.
            nome = view.findViewById(android.R.id.text1);
            descricao = view.findViewById(android.R.id.text2);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Cupom cupom = cupons.get(position);
        holder.nome.setText(cupom.nome);
        // The second line is descricao, with " - " and validade added only when validade is
        // non-empty. For example, "10% off" with validade "domingo" reads "10% off - domingo".
        holder.descricao.setText(cupom.descricao + (cupom.validade.isEmpty() ? "" : " - " + cupom.validade));
    }

    @Override
    public int getItemCount() {
        return cupons.size();
    }
}
