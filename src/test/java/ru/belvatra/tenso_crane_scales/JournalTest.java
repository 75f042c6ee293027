/*
 * Tests the journal: saving the weighing list as a named group, listing groups within a date
 * range, opening a group's weighings, and deleting weighings, groups or everything. Most tests
 * build groups with saveGroup. One test goes through a Stub scales device over TCP. Row counts are
 * read straight from the Journal table on a separate thread, since Room refuses queries on the
 * main thread. Each wait polls the UI, because the lists fill after background database work.
 */
package ru.belvatra.tenso_crane_scales;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import ru.belvatra.tenso_crane_scales.Database.AppDatabase;
import ru.belvatra.tenso_crane_scales.Items.Weight;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class JournalTest extends AppTest {
    /**
     * Matches the day format that the date fields and group rows are expected to show.
     */
    private final SimpleDateFormat day = new SimpleDateFormat("dd.MM.yyyy");

    /**
     * Switches to the journal tab and taps the row with that group name. Callers wait for the
     * group to be listed first, because a missing name gives index -1 and no row to tap.
     */
    private Dialog open(String group) {
        RecyclerView groups = groups();
        groups.getChildAt(rows(groups, R.id.cj_groupNameVal).indexOf(group)).performClick();
        idle();
        return dialog();
    }

    /**
     * Waits until the group dialog's list shows exactly these goods in this order.
     */
    private void waitForWeighings(Dialog group, String... goods) {
        RecyclerView list = group.findViewById(R.id.journalView);
        waitFor("weighings " + Arrays.toString(goods),
                () -> rows(list, R.id.j_goodNameVal).equals(Arrays.asList(goods)));
    }

    /** Opens the date picker of the field and picks the day, as many days from today. */
    private void pick(int fieldId, int daysFromToday) {
        activity.findViewById(fieldId).performClick();
        // Calendar.add carries over months and years. For example, +1 on 31 January gives 1
        // February.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, daysFromToday);
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // DatePickerDialog takes zero-based months, as Calendar.MONTH gives them, so the fields
        // pass through unchanged.
        picker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        press(BUTTON_POSITIVE);
    }

    /**
     * The one-element array carries the count out of the lambda, which can only capture
     * effectively final variables. join waits for the query and makes the written count visible to
     * this thread.
     */
    private int journalRows() throws InterruptedException {
        int[] count = new int[1];
        Thread query = new Thread(() -> {
            try (Cursor c = AppDatabase.getDatabase(RuntimeEnvironment.getApplication())
                    .query("SELECT COUNT(*) FROM Journal", null)) {
                c.moveToFirst();
                count[0] = c.getInt(0);
            }
        });
        query.start();
        query.join();
        return count[0];
    }

    @Test
    public void saveStoresTheWeighingsAsOneGroup() throws Exception {
        // Weighs twice: once at the stub's first reading, 12.50, and again after the stub sends
        // 13, shown as 13.00. It then saves both as group A. A holds them as 12.5 and 13.0 with
        // good None, and Journal has exactly two rows.
        try (Stub device = new Stub("ScalesDevice.java", "12.5", "2")) {
            startMain();
            weighingOn(device, "");
            waitForWeight("12.50");
            activity.findViewById(R.id.weighButton).performClick();
            device.send("13", "gross 13");
            waitForWeight("13.00");
            activity.findViewById(R.id.weighButton).performClick();
            save("A");

            waitForGroups("A");
            Dialog group = open("A");
            RecyclerView list = group.findViewById(R.id.journalView);
            waitFor("two weighings", () -> rows(list, R.id.j_weightVal).equals(Arrays.asList("12.5", "13.0")));
            assertEquals(Arrays.asList("None", "None"), rows(list, R.id.j_goodNameVal));
            assertEquals(2, journalRows());
        }
    }

    /**
     * The default range runs from today to tomorrow, so both groups saved now show, B first. B's
     * number is larger than A's. Moving the start to tomorrow lists nothing, and moving it back to
     * today lists both again.
     */
    @Test
    public void journalListsTheGroupsOfTheDateRangeNewestFirst() {
        startMain();
        saveGroup("A", "Sand");
        saveGroup("B", "Coal");
        RecyclerView groups = groups();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(day.format(new Date()), ((EditText) activity.findViewById(R.id.dateFromVal)).getText().toString());
        assertEquals(day.format(tomorrow.getTime()), ((EditText) activity.findViewById(R.id.dateTillVal)).getText().toString());
        waitForGroups("B", "A");
        int b = Integer.parseInt(rows(groups, R.id.cj_identifyVal).get(0));
        int a = Integer.parseInt(rows(groups, R.id.cj_identifyVal).get(1));
        assertTrue(b > a);
        assertTrue(rows(groups, R.id.cj_dateTimeVal).get(0).startsWith(day.format(new Date())));

        pick(R.id.dateFromVal, 1);
        waitForGroups();
        pick(R.id.dateFromVal, 0);
        waitForGroups("B", "A");
    }

    /**
     * A range bound is the midnight that starts the picked day.
     */
    @Test
    public void rangeBoundsAreTheStartsOfThePickedDays() {
        startMain();
        saveGroup("A", "Sand");
        groups();
        // from yesterday till today: today's group lies after the range
        pick(R.id.dateFromVal, -1);
        pick(R.id.dateTillVal, 0);
        waitForGroups();
        // With the end at the start of tomorrow, the range covers all of today and A shows.
        pick(R.id.dateTillVal, 1);
        waitForGroups("A");
    }

    /**
     * The weighing stamped 15:30:00 today is added before Coal, so it is the first row of the
     * group dialog. That row's time reads as the day followed by 15:30:00.
     */
    @Test
    public void tapOnAGroupOpensItsWeighingsWithTheirTimes() {
        startMain();
        Calendar afternoon = Calendar.getInstance();
        afternoon.set(Calendar.HOUR_OF_DAY, 15);
        afternoon.set(Calendar.MINUTE, 30);
        afternoon.set(Calendar.SECOND, 0);
        weighings().addWeight(new Weight(afternoon.getTime(), 10, "Sand", "Acme", "Crane"));
        saveGroup("A", "Coal");
        waitForGroups("A");
        // Read from the group row before opening, to check that the dialog header shows the same
        // number.
        String number = rows(groups(), R.id.cj_identifyVal).get(0);
        Dialog group = open("A");
        assertEquals("A", ((TextView) group.findViewById(R.id.jGroupNameVal)).getText().toString());
        assertEquals(number, ((TextView) group.findViewById(R.id.jGroupNumVal)).getText().toString());
        waitForWeighings(group, "Sand", "Coal");
        assertEquals(day.format(afternoon.getTime()) + " 15:30:00",
                rows(group.findViewById(R.id.journalView), R.id.j_dateTimeVal).get(0));
    }

    /**
     * The double tap on Sand's remove button opens two confirmations. The first deletes Sand and
     * keeps the dialog open.
     */
    @Test
    public void deletingTheLastWeighingDeletesTheGroup() {
        startMain();
        saveGroup("A", "Sand", "Coal");
        waitForGroups("A");
        Dialog group = open("A");
        RecyclerView list = group.findViewById(R.id.journalView);
        waitForWeighings(group, "Sand", "Coal");

        Dialog first = doubleTapInRow(list, R.id.j_goodNameVal, "Sand", R.id.j_removeButton);
        press(BUTTON_POSITIVE);
        waitForWeighings(group, "Coal");
        assertTrue(group.isShowing());
        // the second tap's question, answered once Sand has gone, leaves Coal and the group
        press(first, BUTTON_POSITIVE);
        assertTrue(group.isShowing());

        // Removing the only weighing left asks a question that mentions last. Confirming it
        // deletes the group as well and closes the dialog.
        clickInRow(list, R.id.j_goodNameVal, "Coal", R.id.j_removeButton);
        assertTrue(((TextView) dialog().findViewById(android.R.id.message)).getText().toString().contains("last"));
        press(BUTTON_POSITIVE);
        waitForGroups();
        assertFalse(group.isShowing());
    }

    /**
     * Four weighings lie in three groups. Deleting A by double tap removes its two weighings, and
     * the stale second confirmation removes nothing more. Saving D then leaves three rows.
     * Clearing the journal empties both the group list and the Journal table.
     */
    @Test
    public void deletingGroupsTakesTheirWeighings() throws Exception {
        startMain();
        saveGroup("A", "Sand", "Coal");
        saveGroup("B", "Salt");
        saveGroup("C", "Lime");
        waitForGroups("C", "B", "A");
        // journalRows throws InterruptedException, which a BooleanSupplier cannot, so it is
        // rethrown as an AssertionError.
        waitFor("four weighings", () -> {
            try {
                return journalRows() == 4;
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });

        Dialog first = doubleTapInRow(groups(), R.id.cj_groupNameVal, "A", R.id.cj_removeButton);
        press(BUTTON_POSITIVE);
        waitForGroups("C", "B");
        press(first, BUTTON_POSITIVE);
        saveGroup("D", "Salt");
        waitForGroups("D", "C", "B");
        assertEquals(3, journalRows());

        activity.findViewById(R.id.clearJournalButton).performClick();
        press(BUTTON_POSITIVE);
        waitForGroups();
        assertEquals(0, journalRows());
        assertEquals(Collections.emptyList(), rows(groups(), R.id.cj_groupNameVal));
    }
}
