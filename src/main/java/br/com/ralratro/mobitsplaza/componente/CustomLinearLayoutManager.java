package br.com.ralratro.mobitsplaza.componente;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** The horizontal layout of a carousel (the loyalty modalities). */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }
}
