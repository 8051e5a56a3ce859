/*
 * Adds a toolbar menu button that opens or closes the navigation drawer for screens where the
 * drawer indicator is off; other menu items go to DrawerPresenter.
 */
package app.drawer;

import android.view.Menu;
import android.view.MenuItem;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import app.listeners.RalratroPlazaActivity;

public final class DrawerMenuButtonPresenter extends DrawerPresenter {

    public DrawerMenuButtonPresenter(RalratroPlazaActivity activity) {
        super(activity);
    }

    @Override
    public final void onCreateMenu(Menu menu) {
        // drawerToggle is created in setup, so setup must run before the menu is built; setup
        // turns the indicator off for this class.
        if (!drawerToggle.isDrawerIndicatorEnabled()) {
            activity.getMenuInflater().inflate(R.menu.menu_bt_menu_lateral, menu);
        }
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_bt_menu_lateral) {
            if (drawerLayout.isDrawerOpen(navigationView)) {
                drawerLayout.closeDrawer(navigationView);
            } else {
                drawerLayout.openDrawer(navigationView);
            }
            return true;
        }
        return super.onMenuItemSelected(menuItem);
    }
}
