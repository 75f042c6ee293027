/*
 * Main screen: a ViewPager whose adapter is given the scales, journal and settings fragments by
 * class name, in that order, plus a page-change listener and a bottom navigation listener that
 * both receive this activity. The options menu starts the companies or goods catalog activity, or
 * finishes this activity. A static block loads the native library when the class is initialized,
 * before any instance exists.
 */
package ru.belvatra.tenso_crane_scales;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import ru.belvatra.tenso_crane_scales.Adapters.BasicFragmentAdapter;
import ru.belvatra.tenso_crane_scales.Listeners.BottomNaviListener;
import ru.belvatra.tenso_crane_scales.Listeners.MainViewOnPageChangeListener;

public class MainActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The adapter receives the application context rather than the activity, along with the
        // support fragment manager.
        BasicFragmentAdapter adapter = new BasicFragmentAdapter(getApplicationContext(),
                getSupportFragmentManager());

        adapter.addFragment(ScalesFragment.class.getName());
        adapter.addFragment(JournalFragment.class.getName());
        adapter.addFragment(SettingsFragment.class.getName());

        MainViewOnPageChangeListener vcListener = new MainViewOnPageChangeListener(this);

        ViewPager vPager = findViewById(R.id.main_pager);
        vPager.setAdapter(adapter);
        vPager.addOnPageChangeListener(vcListener);

        BottomNaviListener naviListener = new BottomNaviListener(this);

        BottomNavigationView bNavi = findViewById(R.id.navigation);
        bNavi.setOnNavigationItemSelectedListener(naviListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.additional_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.company_menu:
                Intent compCatalog = new Intent(this, CompaniesCatalogActivity.class);
                startActivity(compCatalog);
                return true;

            case R.id.goods_menu:
                Intent goodCatalog = new Intent(this, GoodsCatalogActivity.class);
                startActivity(goodCatalog);
                return true;

            case R.id.quit_action:
                this.finish();
                return true;

            default:
                // Unrecognized items fall through to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }

    // Used to load the 'native-lib' library on application startup.
    static {
        // If the library cannot be found, loadLibrary throws UnsatisfiedLinkError and class
        // initialization fails, so the activity cannot start.
        System.loadLibrary("native-lib");
    }
}
