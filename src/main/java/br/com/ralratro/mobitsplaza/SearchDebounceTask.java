package br.com.ralratro.mobitsplaza;

import java.util.TimerTask;

import api.SearchRequest;
import shopping.AccountSession;

/**
 * Runs the smart search for the term typed last, once typing has paused. Does nothing when the
 * term is the one already searched.
 */
public final class SearchDebounceTask extends TimerTask {

    public final SearchQueryListener listener;

    public SearchDebounceTask(SearchQueryListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        final DestaquesActivity activity = listener.activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.pendingSearchTerm.equalsIgnoreCase(activity.searchTerm)) {
                    return;
                }
                activity.searchTerm = activity.pendingSearchTerm;
                DestaquesActivity.resetSearch(activity);
                if (activity.searchTask != null) {
                    activity.searchTask.cancel();
                }
                activity.searchTask = new SearchRequest(activity, activity.searchTerm, AccountSession.getCookie(activity));
                activity.searchTask.executar();
            }
        });
    }
}
