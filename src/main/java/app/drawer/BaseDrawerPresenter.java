package app.drawer;

import android.view.Menu;
import android.view.MenuItem;

import app.listeners.RalratroPlazaActivity;

/**
 * Navigation of one screen (toolbar, drawer, up and back). RalratroPlazaActivity builds one for its
 * navigation mode once the content view exists, calls setup() then, setupNavigation() on resume,
 * and hands it the options menu and the back key.
 */
public class BaseDrawerPresenter {

    public final RalratroPlazaActivity activity;

    public BaseDrawerPresenter(RalratroPlazaActivity activity) {
        this.activity = activity;
    }

    public void setup() {
    }

    /** Refreshes what depends on the session or the screen, e.g. after returning to the screen. */
    public void setupNavigation() {
    }

    /** Back key: true when the presenter handled it. */
    public boolean handleNavigateUp() {
        return false;
    }

    public void onCreateMenu(Menu menu) {
    }

    /** True when the presenter handled the item. */
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }
}
