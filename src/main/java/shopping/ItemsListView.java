/*
 * A ListView that a ListController fills through bind, which installs the adapter and sends each
 * tap's position to the controller. reset detaches both, so an old adapter or listener no longer
 * acts on the list before new items are bound.
 */
package shopping;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/** The list of a ListController's screen (id lista_itens). */
public class ItemsListView extends ListView {

    public ItemsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Empties the list before new items are bound. */
    public void reset() {
        setAdapter(null);
        setOnItemClickListener(null);
    }

    public void bind(ItemsAdapter adapter, final ListController controller) {
        setAdapter(adapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position is passed on, and the controller looks the item up in its own
                // items list. That list must therefore be the same one the adapter shows.
                controller.onItemSelected(position);
            }
        });
    }
}
