/*
 * Switches the main ViewPager to page 0, 1 or 2 when the matching bottom navigation item is
 * chosen. MainViewOnPageChangeListener applies the same mapping in reverse, so the two must be
 * changed together.
 */
package ru.belvatra.tenso_crane_scales.Listeners;

import android.app.Activity;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import ru.belvatra.tenso_crane_scales.R;

public class BottomNaviListener implements BottomNavigationView.OnNavigationItemSelectedListener {

    private Activity _context;

    public BottomNaviListener(Activity context) {
        _context = context;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Looked up on every selection, so the pager must exist in the activity's current layout.
        ViewPager vp = _context.findViewById(R.id.main_pager);
        switch (item.getItemId()) {
            case R.id.navigation_scales:
                vp.setCurrentItem(0);
                return true;
            case R.id.navigation_journal:
                vp.setCurrentItem(1);
                return true;
            case R.id.navigation_settings:
                vp.setCurrentItem(2);
                return true;
        }
        // Returning false for unknown items tells BottomNavigationView not to show them as
        // selected.
        return false;
    }
}
