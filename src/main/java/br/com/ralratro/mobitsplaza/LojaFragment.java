/*
 * Builds the store's view from the parcelled Loja and hands every navigation to the host activity
 * through LojaListener. onAttach takes that listener by casting the context, so the host must
 * implement it. The favourite star reads FavoritesDao once, when the view is made. It then writes
 * on every change, saving a FavoriteItem or deleting by store id.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.plaza.data.FavoriteItem;
import app.plaza.data.FavoritesDao;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoExcluirEntidadeException;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoSalvarEntidadeException;

import model.Loja;
import model.Promocao;

/**
 * A store's details (the "loja" argument): name, segment, where it is, description, details and
 * phones, with buttons to its coupons, its showcase, its promotion and the floor plan, which the
 * host opens, and the star that keeps it among the favourites.
 */
public class LojaFragment extends RalratroPlazaFragment {

    /**
     * Navigation the host performs for the fragment's buttons.
     */
    public interface LojaListener {
        void abrirCupons(Loja loja);

        void abrirOfertas(Loja loja);

        void abrirPromocao(Promocao promocao);

        void abrirPlanta(Loja loja);

        void onLojaAberta();

        void onLojaFechada();
    }

    public Loja loja;
    public LojaListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement LojaListener throws ClassCastException here, as soon as
        // the fragment is attached.
        listener = (LojaListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.loja_frag, container, false);
        // requireArguments throws when no arguments were set, and the fields below need a Loja
        // under "loja".
        loja = requireArguments().getParcelable("loja");
        ((TextView) view.findViewById(R.id.loja_nome)).setText(loja.nome);
        ((TextView) view.findViewById(R.id.loja_segmento)).setText(loja.segmento);
        ((TextView) view.findViewById(R.id.loja_localizacao)).setText(getString(R.string.loja_localizacao, loja.luc != null ? loja.luc : "", loja.area != null ? loja.area : ""));
        ((TextView) view.findViewById(R.id.loja_descricao)).setText(loja.descricao);
        ((TextView) view.findViewById(R.id.loja_detalhes)).setText(loja.detalhes != null ? loja.detalhes : "");
        ((TextView) view.findViewById(R.id.loja_telefones)).setText(loja.getTelefonesString());
        // Each button passes the same loja field the view was filled from.
        view.findViewById(R.id.loja_cupons).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.abrirCupons(loja);
            }
        });
        view.findViewById(R.id.loja_ofertas).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.abrirOfertas(loja);
            }
        });
        view.findViewById(R.id.loja_planta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.abrirPlanta(loja);
            }
        });
        View promocao = view.findViewById(R.id.loja_promocao);
        // The button is hidden when the store has no promotion, so its listener only runs with a
        // non-null promocao.
        promocao.setVisibility(loja.promocao != null ? View.VISIBLE : View.GONE);
        promocao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.abrirPromocao(loja.promocao);
            }
        });
        CompoundButton favorita = view.findViewById(R.id.loja_favorita);
        // The star starts checked when a favourite row exists for this store id. The check is set
        // before the listener is attached, so filling it in does not trigger a save.
        favorita.setChecked(new FavoritesDao(requireContext()).findByLojaId(loja.id) != null);
        favorita.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton botao, boolean marcada) {
                alternarFavorita(marcada);
            }
        });
        return view;
    }

    /** Keeps the store among the favourites, or takes it out. */
    public void alternarFavorita(boolean marcada) {
        // A new DAO is made from requireContext on each change, so this must run while the
        // fragment is attached.
        FavoritesDao favoritos = new FavoritesDao(requireContext());
        try {
            if (marcada) {
                FavoriteItem item = new FavoriteItem();
                item.lojaId = loja.id;
                item.nome = loja.nome;
                item.urlThumb = loja.urlThumb;
                // A featured store is saved with tipoLoja 1, any other with 0.
                item.tipoLoja = loja.lojaDestaque ? 1 : 0;
                favoritos.save(item);
            } else {
                // Unchecking deletes by store id, the same key the star's initial check looks up.
                favoritos.excluirFavorito(loja.id);
            }
        } catch (ErroAoSalvarEntidadeException | ErroAoExcluirEntidadeException e) {
            // A failed save or delete is only printed, and the star stays as the user set it.
            e.printStackTrace();
        }
    }
}
