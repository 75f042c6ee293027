/*
 * Checks the main activity's three-page pager, its bottom navigation bar and its action-bar menu.
 * Swipes and bar clicks must keep the pager and the bar in step, and the menu items either start
 * the catalog activities or finish the activity.
 */
package ru.belvatra.tenso_crane_scales;

import android.support.design.widget.BottomNavigationView;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Menu;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void startShowsThreePagesAndTheBarTurnsThem() {
        startMain();
        assertNotNull(activity.getSupportActionBar());
        ViewPager pager = activity.findViewById(R.id.main_pager);
        BottomNavigationView bar = activity.findViewById(R.id.navigation);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof ScalesFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof JournalFragment);

        // a swipe to the left turns the pager to the next page and selects its bar item
        pager.beginFakeDrag();
        // Four drags of a sixth of the width each move the pager two-thirds of a page. The clock
        // advances between drags so the drag events carry distinct times.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            pager.fakeDragBy(-pager.getWidth() / 6f);
        }
        pager.endFakeDrag();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.id.navigation_journal, bar.getSelectedItemId());

        activity.findViewById(R.id.navigation_settings).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(pager.getAdapter().instantiateItem(pager, 2) instanceof SettingsFragment);
        activity.findViewById(R.id.navigation_scales).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void menuOpensTheCatalogsAndQuits() {
        startMain();
        Menu menu = actionBarMenu();
        assertNotNull(menu.findItem(R.id.scales_menu));
        assertNotNull(menu.findItem(R.id.set_null));
        ShadowActivity shadow = shadowOf(activity);

        // Robolectric queues each started intent, and getNextStartedActivity takes them in order,
        // first the companies catalog and then the goods catalog.
        menu.performIdentifierAction(R.id.company_menu, 0);
        assertEquals(CompaniesCatalogActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
        menu.performIdentifierAction(R.id.goods_menu, 0);
        assertEquals(GoodsCatalogActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
        menu.performIdentifierAction(R.id.quit_action, 0);
        assertTrue(activity.isFinishing());
    }
}
