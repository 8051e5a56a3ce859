/*
 * Debounces typing in the action-bar search box, writing each text into the activity's shared
 * fields.
 */
package br.com.ralratro.mobitsplaza;

import android.view.View;

import androidx.appcompat.widget.SearchView;

import java.util.Timer;

// Starts a search 500 ms after the query stops changing, once it has at least three characters.
public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public Timer timer;
    public final DestaquesActivity activity;
    public SearchQueryListener(DestaquesActivity activity) {
        this.activity = activity;
        timer = new Timer();
    }
    @Override
    public final boolean onQueryTextSubmit(String query) {
        // Returning true leaves submit with no effect here. Enter is handled by the activity's key
        // listener.
        return true;
    }
    @Override
    public final boolean onQueryTextChange(String newText) {

        // A cancelled Timer accepts no new tasks, so a fresh one is created for each schedule.
        timer.cancel();

        activity.pendingSearchTerm = newText;

        // Short queries clear the active term and the results and show the warning.
        if ( activity.pendingSearchTerm.length() < 3 ) {
            activity.searchTerm = "";
            activity.results.clear();
            activity.resultsList.setAdapter(null);
            activity.warningLayout.setVisibility(View.VISIBLE);
        } else {
            timer = new Timer();
            timer.schedule(new SearchDebounceTask(this), 500);
        }
        return true;
    }
}
