/*
 * Feeds a list view from the caller's own list of SearchResult, with titulo above subtitulo in the
 * platform's two-line row. The adapter holds that same list, so edits made to it appear after the
 * list view is told to refresh. The item id is simply the position.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import model.SearchResult;

/** The smart search's results: title and subtitle. */
public class ResultsAdapter extends BaseAdapter {

    public final Context context;
    public final ArrayList<SearchResult> results;

    public ResultsAdapter(Context context, ArrayList<SearchResult> results) {
        this.context = context;
        this.results = results;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public SearchResult getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reusing a recycled view as is works because every row has this one layout, and both
        // texts are rewritten on each bind so nothing stale remains.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        SearchResult item = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.titulo);
        ((TextView) view.findViewById(android.R.id.text2)).setText(item.subtitulo);
        return view;
    }
}
