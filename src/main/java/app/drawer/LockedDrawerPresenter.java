/*
 * Installs the toolbar as the action bar when one exists and locks the drawer closed so it cannot
 * be swiped open. Both steps happen before the base setup runs.
 */
package app.drawer;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.listeners.RalratroPlazaActivity;

public final class LockedDrawerPresenter extends BaseDrawerPresenter {

    public LockedDrawerPresenter(RalratroPlazaActivity activity) {
        super(activity);
    }

    @Override
    public final void setup() {
        int toolbarId = activity.getResources().getIdentifier("toolbar", "id", activity.getPackageName());
        Toolbar toolbar = activity.findViewById(toolbarId);
        if (toolbar != null) {
            activity.setSupportActionBar(toolbar);
        }
        // When no drawer_layout view is found, the lock step is skipped.
        int drawerLayoutId = activity.getResources().getIdentifier("drawer_layout", "id", activity.getPackageName());
        DrawerLayout drawerLayout = activity.findViewById(drawerLayoutId);
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        super.setup();
    }
}
