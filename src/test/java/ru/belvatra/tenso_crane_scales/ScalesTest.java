/*
 * Runs the main activity under Robolectric through the scales catalog dialog and the weighing
 * screen. The weighing tests talk to a child Java process running stubs/ScalesDevice.java on a
 * loopback port. Stub.send blocks until that process echoes its new state, so the device has
 * already changed before the screen is polled with waitFor. Each test calls startMain before
 * touching the activity.
 */
package ru.belvatra.tenso_crane_scales;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.belvatra.tenso_crane_scales.Database.Companies;
import ru.belvatra.tenso_crane_scales.Database.Goods;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScalesTest extends AppTest {

    /**
     * Resolves a color resource to the int a TextView reports, so a reading can be judged stable
     * or unstable by its color.
     */
    private int color(int id) {
        return ContextCompat.getColor(activity, id);
    }

    /** Holds a finger on the view past the long-press timeout, then lifts it. */
    private static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Robolectric's main looper runs delayed messages only when its clock is advanced, so the
        // long-press check posted on ACTION_DOWN fires here. The tap timeout covers the delayed
        // press of a view inside a scrolling list, and 100 ms more keeps clear of the boundary.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        // Reusing the down time makes both events one gesture, and since the long press has
        // already been handled, this release is not taken as a click.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    @Test
    public void scalesListAddsEditsChoosesAndDeletes() {
        startMain();
        Dialog choose = openChooseDialog();
        addScales(choose, "Crane", "localhost", "5000", "");
        RecyclerView list = choose.findViewById(R.id.scalesCatalogView);
        // Rows read as the name followed by (1), and waitFor polls because the row appears only
        // once the save has been processed.
        waitFor("Crane listed", () -> rows(list, R.id.scalesForItem).equals(Collections.singletonList("Crane (1)")));

        longPress(list.getChildAt(0).findViewById(R.id.scalesForItem));
        // The edit dialog shows 50 and 0 in the tick fields, although addScales left the last
        // field empty.
        Dialog edit = dialog();
        assertTrue("a long press doesn't choose", choose.isShowing());
        assertEquals("localhost", ((EditText) edit.findViewById(R.id.scalesHostVal)).getText().toString());
        assertEquals("5000", ((EditText) edit.findViewById(R.id.scalesPortVal)).getText().toString());
        assertEquals("50", ((EditText) edit.findViewById(R.id.tickRangeVal)).getText().toString());
        assertEquals("0", ((EditText) edit.findViewById(R.id.tickErrorVal)).getText().toString());
        ((EditText) edit.findViewById(R.id.scalesNameVal)).setText("Hook");
        // Saving the edit renames the same row, from Crane (1) to Hook (1), rather than adding a
        // second row.
        press(BUTTON_POSITIVE);
        waitFor("Hook listed", () -> rows(list, R.id.scalesForItem).equals(Collections.singletonList("Hook (1)")));

        // A plain tap chooses the scales, and the main screen then shows the bare name without the
        // suffix.
        clickInRow(list, R.id.scalesForItem, "Hook (1)", R.id.scalesForItem);
        assertFalse(choose.isShowing());
        assertEquals("Hook", ((TextView) activity.findViewById(R.id.chosenScales)).getText().toString());

        Dialog again = openChooseDialog();
        // Two taps on delete give two confirmation dialogs, and the returned one is kept to answer
        // once the row is gone.
        Dialog first = doubleTapInRow(again.findViewById(R.id.scalesCatalogView), R.id.scalesForItem, "Hook (1)", R.id.removeScalesForItem);
        press(BUTTON_POSITIVE);
        waitFor("Hook deleted", () -> rows(again.findViewById(R.id.scalesCatalogView), R.id.scalesForItem).isEmpty());
        // the question of the second tap is answered too, after Hook has gone
        press(first, BUTTON_POSITIVE);
    }

    @Test
    public void scalesNeedNameHostAndPort() {
        startMain();
        Dialog choose = openChooseDialog();
        // Each incomplete entry is refused with a toast and adds nothing. A host of one space
        // counts as empty, so the host is trimmed before the check.
        addScales(choose, "", "localhost", "5000", "");
        assertEquals("Enter the scales name", toast());
        addScales(choose, "Crane", " ", "5000", "");
        assertEquals("Enter the scales host", toast());
        addScales(choose, "Crane", "localhost", "", "");
        assertEquals("Enter the scales port", toast());
        addScales(choose, "Sentinel", "localhost", "5000", "");
        RecyclerView list = choose.findViewById(R.id.scalesCatalogView);
        waitFor("a scales saved", () -> !rows(list, R.id.scalesForItem).isEmpty());
        assertEquals(Collections.singletonList("Sentinel (1)"), rows(list, R.id.scalesForItem));
    }

    @Test
    public void weighingShowsTheDevicesWeightAndStateUntilOff() throws Exception {
        // The process answers a gross of 12.5 with two decimals as 1250 counts, shown as 12.50.
        // The stable bit and both battery bits are set, giving status 13.
        try (Stub device = new Stub("ScalesDevice.java", "12.5", "2", "1000")) {
            startMain();
            weighingOn(device, "");
            waitForWeight("12.50");
            assertEquals(color(R.color.colorStable), weight().getCurrentTextColor());
            TextView battery = activity.findViewById(R.id.batteryStatusView);
            assertEquals("Battery ok", battery.getText().toString());

            // The reading stays 12.50 while only its color and the battery text change.
            device.send("unstable", "unstable");
            device.send("battery low", "battery low");
            waitFor("unstable reading", () -> weight().getCurrentTextColor() == color(R.color.colorUnstable));
            waitFor("battery low", () -> battery.getText().toString().equals("Battery low"));
            assertEquals("12.50", weight().getText().toString());

            // 1500 exceeds the capacity of 1000, so the frame sets the overweight bit and the word
            // replaces the number.
            device.send("1500", "gross 1500");
            waitForWeight("overweight");
            assertEquals(color(R.color.colorUnstable), weight().getCurrentTextColor());

            toggle().performClick();
            idle();
            assertEquals("off", weight().getText().toString());
            assertEquals("off", battery.getText().toString());
        }
    }

    @Test
    public void weighingStaysOffWithoutScalesOrDevice() throws Exception {
        startMain();
        toggle().performClick();
        idle();
        assertEquals("Choose scales first", toast());
        assertFalse(toggle().isChecked());

        // scales chosen, but no device at their port
        Dialog choose = openChooseDialog();
        // Nothing answers at this port, so the toggle falls back to off and the toast starts with
        // Error:.
        addScales(choose, "Gone", "localhost", String.valueOf(closedPort()), "");
        choose(choose, "Gone (1)");
        toggle().performClick();
        waitFor("toggle off", () -> !toggle().isChecked());
        assertTrue(toast().startsWith("Error:"));

        // a device that goes away while weighing
        try (Stub device = new Stub("ScalesDevice.java", "3")) {
            weighingOn(device, "");
            waitForWeight("3");
            // Destroying the process closes its socket mid-weighing, and the app must notice this
            // by itself.
            device.close();
            waitFor("toggle off", () -> !toggle().isChecked());
            assertEquals("off", weight().getText().toString());
        }
    }

    @Test
    public void failedReadingsHideForTickErrorLessOne() throws Exception {
        // With zero decimals, 5 and 6 read as whole numbers. With 3 passed to weighingOn, two
        // broken frames in a row keep the last weight, and three show -999999.
        try (Stub device = new Stub("ScalesDevice.java", "5", "0")) {
            startMain();
            weighingOn(device, "3");
            waitForWeight("5");
            List<String> shown = new ArrayList<>();
            // Records every text the weight view takes, so a -999999 shown only briefly before 6
            // would still be caught.
            weight().addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
                @Override public void onTextChanged(CharSequence s, int a, int b, int c) { }
                @Override public void afterTextChanged(Editable s) { shown.add(s.toString()); }
            });
            // noise 2 inverts the checksum byte of the next two answers. The acknowledgement is
            // the state line, which begins with gross.
            device.send("noise 2", "gross");
            device.send("6", "gross 6");
            waitForWeight("6");
            assertFalse(shown.contains("-999999"));

            device.send("noise 3", "gross");
            waitForWeight("-999999");
            assertEquals(color(R.color.colorUnstable), weight().getCurrentTextColor());
        }
    }

    @Test
    public void zeroMakesReadingsNet() throws Exception {
        try (Stub device = new Stub("ScalesDevice.java", "12.5", "2")) {
            startMain();
            assertFalse(actionBarMenu().findItem(R.id.set_null).isEnabled());
            weighingOn(device, "");
            waitForWeight("12.50");
            assertTrue(actionBarMenu().findItem(R.id.set_null).isEnabled());

            actionBarMenu().performIdentifierAction(R.id.set_null, 0);
            waitForWeight("0.00");
            // Z sets the tare to the gross at that moment, so the tare is confirmed before 20 is
            // sent. Then 20 - 12.5 = 7.5 gives 750 counts, shown as 7.50.
            device.await("zeroed at 12.5");
            device.send("20", "gross 20");
            waitForWeight("7.50");
        }
    }

    @Test
    public void weighAddsRowsWithTheChosenGoodAndCompany() throws Exception {
        try (Stub device = new Stub("ScalesDevice.java", "12.5", "2")) {
            startMain();
            weighingOn(device, "");
            Spinner goods = activity.findViewById(R.id.goodsSpinner);
            Spinner companies = activity.findViewById(R.id.companySpinner);
            // Each new entry becomes its spinner's selection, and waiting for it keeps the
            // weighing from using an earlier choice.
            addCatalogEntry(R.id.addGoodButton, "Sand");
            waitFor("Sand chosen", () -> goods.getSelectedItem() != null
                    && ((Goods) goods.getSelectedItem()).getGoodName().equals("Sand"));
            addCatalogEntry(R.id.addCompanyButton, "Acme");
            waitFor("Acme chosen", () -> companies.getSelectedItem() != null
                    && ((Companies) companies.getSelectedItem()).getCompanyName().equals("Acme"));
            waitForWeight("12.50");

            activity.findViewById(R.id.weighButton).performClick();
            // Dismissing clears only the good, so the second row has None but still Acme. Both
            // rows store 12.5, not the 12.50 shown.
            activity.findViewById(R.id.dismissGoodButton).performClick();
            activity.findViewById(R.id.weighButton).performClick();
            RecyclerView list = activity.findViewById(R.id.weightRecyclerView);
            assertEquals(Arrays.asList("Sand", "None"), rows(list, R.id.goodValueTextView));
            assertEquals(Arrays.asList("Acme", "Acme"), rows(list, R.id.companyValueTextView));
            assertEquals(Arrays.asList("12.5", "12.5"), rows(list, R.id.weightValueTextView));
            assertFalse(rows(list, R.id.dateTimeValueTextView).get(0).isEmpty());
            assertTrue(activity.findViewById(R.id.saveButton).isEnabled());

            // The first confirmation answered removes Sand, and answering the other afterwards
            // leaves the None row untouched.
            Dialog first = doubleTapInRow(list, R.id.goodValueTextView, "Sand", R.id.deleteWeightButton);
            press(BUTTON_POSITIVE);
            assertEquals(Collections.singletonList("None"), rows(list, R.id.goodValueTextView));
            press(first, BUTTON_POSITIVE);
            assertEquals(Collections.singletonList("None"), rows(list, R.id.goodValueTextView));
            activity.findViewById(R.id.clearListButton).performClick();
            press(BUTTON_POSITIVE);
            assertTrue(rows(list, R.id.goodValueTextView).isEmpty());
        }
    }

    @Test
    public void weighRefusesUnstableAndOverweightReadings() throws Exception {
        try (Stub device = new Stub("ScalesDevice.java", "12.5", "2", "1000")) {
            startMain();
            weighingOn(device, "");
            RecyclerView list = activity.findViewById(R.id.weightRecyclerView);
            device.send("unstable", "unstable");
            waitFor("unstable reading", () -> weight().getCurrentTextColor() == color(R.color.colorUnstable));
            activity.findViewById(R.id.weighButton).performClick();
            assertEquals("The weight is not stable", toast());

            // Stable but over capacity, the weighing is still refused, and neither attempt added a
            // row.
            device.send("stable", "stable");
            device.send("1500", "gross 1500");
            waitForWeight("overweight");
            activity.findViewById(R.id.weighButton).performClick();
            assertEquals("Overweight: nothing weighed", toast());
            assertTrue(rows(list, R.id.goodValueTextView).isEmpty());
        }
    }
}
