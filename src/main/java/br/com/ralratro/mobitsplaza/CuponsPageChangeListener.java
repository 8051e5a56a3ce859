/*
 * Stops the coupon pager from resting on or being dragged past its last page, using the activity's
 * adapter count.
 */
package br.com.ralratro.mobitsplaza;

import androidx.viewpager.widget.ViewPager;

// Keeps the pager from settling on the position past the last coupon page.
public final class CuponsPageChangeListener implements ViewPager.OnPageChangeListener {

    public final ListarCuponsActivity activity;

    public CuponsPageChangeListener(ListarCuponsActivity listarCuponsActivity) {
        this.activity = listarCuponsActivity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // A position past the last page steps back by one. For example, with 3 pages a selected
        // position of 3 is reset to 2.
        if (position > this.activity.adapter.getCount() - 1) {
            this.activity.viewPager.setCurrentItem(position - 1);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int offsetPixels) {
        // Dragging beyond the last page gives a positive pixel offset there, so the pager snaps
        // back to that page.
        if (position == this.activity.adapter.getCount() - 1 && offsetPixels > 0) {
            this.activity.viewPager.setCurrentItem(position);
        }
    }
}
