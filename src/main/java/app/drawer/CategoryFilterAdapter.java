/*
 * Binds one button per category or store name, lowercased, and tracks which button is selected.
 * Names come from filteredItems when it is set, otherwise from items, and getItemCount makes the
 * same choice. Each bind attaches a FilterClickListener, which updates selectedButton and
 * selectedIndex and then calls the two abstract hooks a subclass implements.
 */
package app.drawer;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;
import br.com.ralratro.mobitsplaza.componente.ButtonCustomFont;

import model.Categoria;
import model.Loja;

import java.util.ArrayList;

public abstract class CategoryFilterAdapter extends RecyclerView.Adapter<CategoryFilterAdapter.ButtonHolder> {
    /**
     * Category source, read only while filteredItems is null.
     */
    public ArrayList<Categoria> items;
    /**
     * Store source; when non-null it replaces items for both the button text and the count.
     */
    public ArrayList<Loja> filteredItems;
    /**
     * Display density used to turn 10 dp into pixels for the first button's left margin.
     */
    public float density;
    public boolean showSelectedState;

    public ButtonCustomFont selectedButton;
    public int selectedIndex = 0;

    /**
     * The raw list goes into filteredItems, so items stays null and the selection starts at index
     * 0.
     */
    public CategoryFilterAdapter(ArrayList items, float density) {
        this.filteredItems = items;
        this.density = density;
        showSelectedState = true;
    }

    /**
     * The raw list goes into items and filteredItems stays null, so the categories are shown with
     * the given index selected.
     */
    public CategoryFilterAdapter(ArrayList items, float density, int selectedIndex) {
        this.items = items;
        this.density = density;
        this.selectedIndex = selectedIndex;
        showSelectedState = true;
    }

    /**
     * Called on every click with the name at the clicked position, even when that button was
     * already selected.
     */
    public abstract void onCategorySelected(String catID);

    public abstract void onFilterChanged(int index);

    @Override
    public final ButtonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.radio_button_lista_celula, parent, false);
        return new ButtonHolder(view);
    }

    @SuppressLint("RecyclerView")
    @Override
    public final void onBindViewHolder(ButtonHolder holder, int position) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.button.getLayoutParams();

        // Only position 0 gets a left margin of 10 dp, converted to pixels and rounded. For
        // example, density 2.75 gives (int)(27.5 + 0.5) = 28. Every other position is reset to 0
        // because holders are recycled. While selectedButton is null, position 0 claims it, until
        // the button at selectedIndex is bound (below).
        if (position == 0 && selectedButton == null) {
            params.leftMargin = (int) (10 * density + 0.5f);

            selectedButton = holder.button;
        } else if (position == selectedIndex && position == 0) {
            params.leftMargin = (int) (10 * density + 0.5f);
        } else if (position == 0) {
            params.leftMargin = (int) (10 * density + 0.5f);
        } else if (position == selectedIndex && selectedButton == null) {
            selectedButton = holder.button;
            params.leftMargin = 0;
        } else if (position == selectedIndex) {
            params.leftMargin = 0;
        } else {
            params.leftMargin = 0;
        }

        if( null == filteredItems) {
            holder.button.setText(items.get(position).nome.toLowerCase());
        } else {
            holder.button.setText(filteredItems.get(position).nome.toLowerCase());
        }

        // A recycled holder keeps its old state, so it is set again for this position, and the
        // button showing selectedIndex is the one a click deselects.
        holder.button.setSelected(position == selectedIndex);
        if (position == selectedIndex) {
            selectedButton = holder.button;
        }
        if (holder.button.getText().toString().equalsIgnoreCase("todos")
                || holder.button.getText().toString().equalsIgnoreCase("all")) {
            holder.button.setSelected(true);
        }

        holder.button.setLayoutParams(params);

        // A new listener on each bind captures this holder and the position it is bound to.
        holder.button.setOnClickListener(new FilterClickListener(this, holder, position));
    }

    @Override
    public final int getItemCount() {
        return ( null == filteredItems ) ? items.size() : filteredItems.size();
    }

    public final class ButtonHolder extends RecyclerView.ViewHolder {
        public ButtonCustomFont button;

        public ButtonHolder(View itemView) {
            super(itemView);

            button = itemView.findViewById(R.id.item_button);
        }
    }

}
