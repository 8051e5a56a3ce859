/*
 * The base for screens that load content step by step. state.current records the step on screen,
 * and each subclass implements reload to load a given step again, from the cache or not.
 */
package br.com.ralratro.mobitsplaza;

import app.listeners.RalratroPlazaActivity;

/**
 * A screen that loads its content in steps. state.current is the step on screen; reload loads a
 * step again (the retry button of its error dialog), from the cache or not.
 */
public abstract class BaseRalratroActivity extends RalratroPlazaActivity {

    /**
     * The reference is final but current is mutable, so callers update the step in place.
     */
    public final State state = new State();

    public abstract void reload(int step, boolean useCache);

    /** The step the screen shows. */
    public static final class State {
        /**
         * Starts at 0 until a subclass sets it.
         */
        public int current;
    }
}
