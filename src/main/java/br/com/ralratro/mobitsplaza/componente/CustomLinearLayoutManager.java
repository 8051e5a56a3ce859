package br.com.ralratro.mobitsplaza.componente;

import androidx.recyclerview.widget.LinearLayoutManager;

/** The horizontal layout of a carousel (the loyalty modalities). */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    /** LinearLayoutManager's (Context, int, boolean) constructor does not use the context. */
    public CustomLinearLayoutManager() {
        super(null, HORIZONTAL, false);
    }
}
