/*
 * Opens the goods catalog and the companies catalog from the main action bar and drives each the
 * same way through catalogJob. The steps are: adding names through the add dialog, a padded name,
 * a blank name, a repeated name, and a double-tapped delete whose second confirmation arrives
 * after the row is gone.
 */
package ru.belvatra.tenso_crane_scales;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CatalogTest extends AppTest {

    @Test
    public void goodsCatalogSavesTrimmedNewNamesAndDeletes() {
        catalogJob(R.id.goods_menu, GoodsCatalogActivity.class, R.id.goodsCatalogView,
                R.id.add_good_button, R.id.goodsForItem, R.id.removeGoodForItem);
    }

    @Test
    public void companiesCatalogSavesTrimmedNewNamesAndDeletes() {
        catalogJob(R.id.company_menu, CompaniesCatalogActivity.class, R.id.companiesCatalogView,
                R.id.add_company_button, R.id.companyForItem, R.id.removeCompanyForItem);
    }

    /**
     * The ids differ per catalog, while the dialog field and the steps are shared.
     */
    private void catalogJob(int menuId, Class<? extends Activity> catalogClass, int listId,
                            int addId, int textId, int removeId) {
        startMain();
        actionBarMenu().performIdentifierAction(menuId, 0);
        // Robolectric records the intent that the menu action started without launching anything,
        // so the catalog is built from that intent by hand.
        Activity catalog = Robolectric.buildActivity(catalogClass,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView list = catalog.findViewById(listId);

        // Both catalogs' add dialogs use the field R.id.goodName, so one lambda serves both.
        Consumer<String> add = name -> {
            catalog.findViewById(addId).performClick();
            ((EditText) dialog().findViewById(R.id.goodName)).setText(name);
            press(DialogInterface.BUTTON_POSITIVE);
        };
        for (String name : new String[]{"  North ", "   ", "North", "South"}) add.accept(name);
        // a blank name saves nothing and a name already there is skipped
        waitFor("both names listed", () -> rows(list, textId).size() == 2);
        assertEquals(Arrays.asList("North", "South"), rows(list, textId));

        // a double tap opens two questions; the one answered last finds North gone
        Dialog first = doubleTapInRow(list, textId, "North", removeId);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor("North deleted", () -> rows(list, textId).size() == 1);
        // Confirming the stale question for North after it is gone must leave South. Adding West
        // afterwards shows the catalog still works, with exactly South and West listed.
        press(first, DialogInterface.BUTTON_POSITIVE);
        add.accept("West");
        waitFor("West listed", () -> rows(list, textId).contains("West"));
        assertEquals(Arrays.asList("South", "West"), rows(list, textId));
    }
}
