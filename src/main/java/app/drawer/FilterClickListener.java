/*
 * Reacts to a tap on one filter button from CategoryFilterAdapter. A tap on a different button
 * unselects the old one and records the new button and position as the adapter's selection; a tap
 * on the current button keeps the selection. Both cases then report the tapped name to
 * onCategorySelected and the position to onFilterChanged, so repeated taps fire the callbacks
 * again.
 */
package app.drawer;

import android.view.View;

public final class FilterClickListener implements View.OnClickListener {
    public final CategoryFilterAdapter adapter;
    public final CategoryFilterAdapter.ButtonHolder holder;
    public final int position;

    public FilterClickListener(CategoryFilterAdapter adapter, CategoryFilterAdapter.ButtonHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        if (holder.button != adapter.selectedButton) {
            adapter.selectedButton.setSelected(false);
            adapter.selectedButton = holder.button;
            adapter.selectedIndex = position;
            if (adapter.showSelectedState) {
                // The button is drawn selected only when showSelectedState is true; the adapter
                // records the selection either way.
                adapter.selectedButton.setSelected(true);
            }

            if( null == adapter.filteredItems) {
                adapter.onCategorySelected(adapter.items.get(position).nome);
            } else {
                adapter.onCategorySelected(adapter.filteredItems.get(position).nome);
            }

            adapter.onFilterChanged(position);

        } else {
            if (adapter.showSelectedState) {
                holder.button.setSelected(true);
            }

            if( null == adapter.filteredItems) {
                adapter.onCategorySelected(adapter.items.get(position).nome);
            } else {
                adapter.onCategorySelected(adapter.filteredItems.get(position).nome);
            }

            adapter.onFilterChanged(position);
        }
    }
}
