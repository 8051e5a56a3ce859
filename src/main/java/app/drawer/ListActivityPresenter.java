/*
 * Sets up a list screen with the action bar hidden. After the base setup it builds a
 * ListController for the activity's class, loads its items and binds them to the controller's list
 * view through an ItemsAdapter.
 */
package app.drawer;

import android.util.Log;

import br.com.ralratro.mobitsplaza.exceptions.AreaAtualNaoEscolhidaException;

import app.listeners.RalratroPlazaActivity;

import shopping.ItemsAdapter;
import shopping.ListController;

import java.util.ArrayList;

public final class ListActivityPresenter extends BaseDrawerPresenter {

    public ListActivityPresenter(RalratroPlazaActivity activity) {
        super(activity);
    }

    @Override
    public final void setup() {
        super.setup();

        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        activity.getSupportActionBar().hide();

        ListController controller = new ListController(activity, activity.getClass());

        controller.items = new ArrayList<>();
        // If no current area was chosen, the error is logged and the adapter is still built from
        // whatever items holds, which starts as an empty list.
        try {
            controller.loadItems();
        } catch (AreaAtualNaoEscolhidaException e) {
            Log.e(ListController.class.getSimpleName(),
                    "Voce deve escolher uma area atual da aplicacao antes de chamar o metodo onCreate de BPSListActivity.");

            e.printStackTrace();
        }
        controller.adapter = new ItemsAdapter(controller.context.getApplicationContext(), controller.items);
        
        controller.listView.reset();
        controller.listView.bind(controller.adapter, controller);
    }

}
