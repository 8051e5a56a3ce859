/*
 * Sets up a screen whose drawer is locked closed and whose action bar shows an up arrow with no
 * title. Up navigation starts the parent activity with flag_navigate_parent_intent set and
 * finishes this one. The home button always does this, while handleNavigateUp does it only for
 * activities whose manifest metadata sets TELA_DE_PRIMEIRO_NIVEL.
 */
package app.drawer;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.listeners.RalratroPlazaActivity;

public final class TopLevelPresenter extends BaseDrawerPresenter {

    public TopLevelPresenter(RalratroPlazaActivity activity) {
        super(activity);
    }

    @Override
    public final void setup() {
        int toolbarId = activity.getResources().getIdentifier("toolbar", "id", activity.getPackageName());
        Toolbar toolbar = activity.findViewById(toolbarId);
        if (toolbar != null) {
            activity.setSupportActionBar(toolbar);
        }

        int drawerLayoutId = activity.getResources().getIdentifier("drawer_layout", "id", activity.getPackageName());
        DrawerLayout drawerLayout = activity.findViewById(drawerLayoutId);
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        super.setup();

        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public final boolean handleNavigateUp() {
        // Any failure reading the metadata, including an activity with no metadata bundle, leaves
        // finishActivity false, so the call reports up as unhandled.
        boolean finishActivity = false;
        Bundle meta = null;
        try {
            PackageManager pm = activity.getPackageManager();
            ActivityInfo ai = pm.getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
            meta = ai.metaData;
            if (meta.getBoolean("TELA_DE_PRIMEIRO_NIVEL")) {
                finishActivity = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The parent is started with CLEAR_TOP and SINGLE_TOP so an existing instance is reused;
        // this activity finishes even when it has no parent.
        if (finishActivity) {
            if (activity.getParentActivityIntent() != null) {
                Intent upIntent = activity.getParentActivityIntent();
                upIntent.putExtra("flag_navigate_parent_intent", true);
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(upIntent);
            }
            activity.finish();
        }
        return finishActivity;
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem menuItem) {
        // The toolbar's home button always leaves this screen without checking the metadata, and
        // the event is consumed.
        if (menuItem.getItemId() == android.R.id.home) {
            if (activity.getParentActivityIntent() != null) {
                Intent upIntent = activity.getParentActivityIntent();
                upIntent.putExtra("flag_navigate_parent_intent", true);
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(upIntent);
            }
            activity.finish();
            return true;
        }
        return super.onMenuItemSelected(menuItem);
    }

}
