/*
 * Builds the film detail view from the Filme in the fragment arguments and keeps that film in a
 * field for later sharing. The host activity must implement FilmeListener, since onAttach casts
 * the context to it, and the tickets button only forwards to that listener. The trailer button is
 * shown only when the film has a video id.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import com.squareup.picasso.Picasso;

import model.Filme;

/**
 * A film's details (the "filme" argument): poster, name, genre, length and rating, synopsis and
 * sessions. The trailer button calls the host's executarTrailer(View); the tickets button asks the
 * host to open the ticket site.
 */
public class FilmeFragment extends RalratroPlazaFragment {

    public interface FilmeListener {
        void abrirSiteIngresso();
    }

    public Filme filme;
    public FilmeListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws a ClassCastException when the fragment is attached to an activity that does not
        // implement FilmeListener.
        listener = (FilmeListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.filme_frag, container, false);
        // filme is assigned only here, so compartilhar must run only after the view has been
        // created.
        filme = requireArguments().getParcelable("filme");
        ((TextView) view.findViewById(R.id.filme_nome)).setText(filme.nome);
        ((TextView) view.findViewById(R.id.filme_info)).setText(filme.genero + " - " + filme.duracao + " - " + filme.classificacao);
        ((TextView) view.findViewById(R.id.filme_sinopse)).setText(filme.sinopse);
        ((TextView) view.findViewById(R.id.filme_horarios)).setText(filme.horarios);
        if (filme.urlImagem != null && !filme.urlImagem.isEmpty()) {
            Picasso.get().load(filme.urlImagem).into((ImageView) view.findViewById(R.id.filme_imagem));
        }
        // A null or empty videoId hides the trailer button entirely rather than leaving it visible
        // but disabled.
        view.findViewById(R.id.filme_trailer).setVisibility(filme.videoId == null || filme.videoId.isEmpty() ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.filme_ingresso).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.abrirSiteIngresso();
            }
        });
        return view;
    }

    /** Shares the film's name and sessions with any app. */
    public void compartilhar() {
        // A plain-text send intent wrapped in a chooser, so the user picks the target app each
        // time; the text comes from the compartilhar_filme format string.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.compartilhar_filme, filme.nome, getString(R.string.apelido_shopping), filme.horarios));
        startActivity(Intent.createChooser(intent, getString(R.string.compartilhar)));
    }
}
