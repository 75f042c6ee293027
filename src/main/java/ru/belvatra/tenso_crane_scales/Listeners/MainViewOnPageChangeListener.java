/*
 * Keeps the bottom navigation bar in step with the main ViewPager after the user swipes between
 * pages. Only onPageScrollStateChanged does any work; it maps pages 0, 1 and 2 to the same menu
 * items that BottomNaviListener maps back to pages.
 */
package ru.belvatra.tenso_crane_scales.Listeners;

import android.app.Activity;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;

import ru.belvatra.tenso_crane_scales.R;

public class MainViewOnPageChangeListener implements ViewPager.OnPageChangeListener {

    private Activity _context;

    public MainViewOnPageChangeListener(Activity context) {
        _context = context;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Both views are looked up on every state change.
        ViewPager vp = _context.findViewById(R.id.main_pager);
        BottomNavigationView view = _context.findViewById(R.id.navigation);
        // The bar is synced once the pager knows its target page after a swipe.
        if(state == ViewPager.SCROLL_STATE_SETTLING) {
            // Pages other than 0, 1 or 2 leave the bar unchanged. setSelectedItemId goes through
            // the bar's item-selected listener, so if BottomNaviListener is registered it sets the
            // pager to the page it is already on.
            switch (vp.getCurrentItem()) {
                case 0:
                    view.setSelectedItemId(R.id.navigation_scales);
                    break;
                case 1:
                    view.setSelectedItemId(R.id.navigation_journal);
                    break;
                case 2:
                    view.setSelectedItemId(R.id.navigation_settings);
                    break;
            }
        }
    }
}
