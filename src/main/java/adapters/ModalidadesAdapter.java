/*
 * Backs a RecyclerView carousel of Modalidade, one two-line item each with the name and a
 * subtitle. The client's own modality shows the sua_modalidade string in place of its subtitle.
 * posicaoSelecionada picks the item drawn as selected and activated. The client's modality and the
 * list are fixed at construction, while the position is public and read at bind time.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.util.ArrayList;

import modelo.Modalidade;
import modelo.ModalidadeCliente;

/** The carousel of loyalty modalities: the selected one is marked, and so is the client's own. */
public class ModalidadesAdapter extends RecyclerView.Adapter<ModalidadesAdapter.ViewHolder> {

    public final Context context;
    public final ArrayList<Modalidade> modalidades;
    public final ModalidadeCliente modalidadeCliente;
    /**
     * Starts at 0, so before any change the first modality is the selected one.
     */
    public int posicaoSelecionada;

    public ModalidadesAdapter(Context context, ArrayList<Modalidade> modalidades, ModalidadeCliente modalidadeCliente) {
        this.context = context;
        this.modalidades = modalidades;
        this.modalidadeCliente = modalidadeCliente;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView nome;
        public final TextView subtitulo;

        public ViewHolder(View view) {
            super(view);
            nome = view.findViewById(android.R.id.text1);
            subtitulo = view.findViewById(android.R.id.text2);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        // Replaces the layout params inflate took from the parent, so each item is only as wide
        // and tall as its text.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Modalidade modalidade = modalidades.get(position);
        holder.nome.setText(modalidade.nome);
        // The codes are compared with equals. With no client modality, null, no item is marked as
        // the client's.
        boolean daCliente = modalidadeCliente != null && modalidade.codigoModalidade.equals(modalidadeCliente.codigoModalidade);
        // For example, a client whose codigoModalidade matches the second modality sees that
        // item's subtitle replaced by sua_modalidade, while the others keep their own subtitle.
        holder.subtitulo.setText(daCliente ? context.getString(R.string.sua_modalidade) : modalidade.subtitulo);
        holder.itemView.setSelected(position == posicaoSelecionada);
        // Both states are set on every bind, so a recycled holder drops the previous position's
        // mark and the view's drawables can react to either one.
        holder.itemView.setActivated(position == posicaoSelecionada);
    }

    @Override
    public int getItemCount() {
        return modalidades.size();
    }
}
