package ru.belvatra.tenso_crane_scales;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import ru.belvatra.tenso_crane_scales.Adapters.WeightRecyclerAdapter;
import ru.belvatra.tenso_crane_scales.Database.AppDatabase;
import ru.belvatra.tenso_crane_scales.Items.Weight;
import ru.belvatra.tenso_crane_scales.TCP.BaseTCPThread;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user does and drives it: MainActivity on empty tables, the main looper run
 * while the app's background threads work, dialogs answered through their buttons.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected MainActivity activity;

    @Before
    public void emptyTables() throws InterruptedException {
        // The database outlives a test; Room refuses this on the main thread.
        Thread clear = new Thread(() ->
                AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).clearAllTables());
        clear.start();
        clear.join();
    }

    /**
     * Ends the loopers of the app's TCP threads. The app interrupts them when it is done with
     * them, which a device ignores but Robolectric's message queue turns into a busy loop.
     */
    @After
    public void quitBackgroundLoopers() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread() instanceof BaseTCPThread) looper.quit();
        }
    }

    protected MainActivity startMain() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The options menu as the action bar shows it. */
    protected Menu actionBarMenu() {
        Toolbar bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        return bar.getMenu();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, failing after ten seconds. The app's clock
     * moves with the real one, so that the delayed polls of its background threads come due.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected Dialog openChooseDialog() {
        activity.findViewById(R.id.chosenScales).performClick();
        idle();
        return dialog();
    }

    /** Fills the add dialog of the choose dialog; blank fields are left empty. */
    protected void addScales(Dialog choose, String name, String host, String port, String tickError) {
        choose.findViewById(R.id.add_scales_button).performClick();
        idle();
        Dialog add = dialog();
        ((EditText) add.findViewById(R.id.scalesNameVal)).setText(name);
        ((EditText) add.findViewById(R.id.scalesHostVal)).setText(host);
        ((EditText) add.findViewById(R.id.scalesPortVal)).setText(port);
        ((EditText) add.findViewById(R.id.tickErrorVal)).setText(tickError);
        press(BUTTON_POSITIVE);
    }

    protected void choose(Dialog choose, String row) {
        RecyclerView list = choose.findViewById(R.id.scalesCatalogView);
        waitFor(row + " listed", () -> rows(list, R.id.scalesForItem).contains(row));
        clickInRow(list, R.id.scalesForItem, row, R.id.scalesForItem);
    }

    /** Adds scales at the device's port, chooses them and switches weighing on. */
    protected void weighingOn(Stub device, String tickError) {
        Dialog choose = openChooseDialog();
        addScales(choose, "Crane", "localhost", String.valueOf(device.port), tickError);
        choose(choose, "Crane (1)");
        toggle().performClick();
        waitFor("connected", () -> ShadowToast.showedToast("connected"));
    }

    /** A loopback port that nothing listens on. */
    protected static int closedPort() throws IOException {
        try (ServerSocket probe = new ServerSocket(0)) {
            return probe.getLocalPort();
        }
    }

    protected ToggleButton toggle() {
        return activity.findViewById(R.id.toggleScalesOnButton);
    }

    protected TextView weight() {
        return activity.findViewById(R.id.weightValue);
    }

    protected void waitForWeight(String text) {
        waitFor("weight " + text, () -> weight().getText().toString().equals(text));
    }

    protected void addCatalogEntry(int buttonId, String name) {
        activity.findViewById(buttonId).performClick();
        ((EditText) dialog().findViewById(R.id.goodName)).setText(name);
        press(BUTTON_POSITIVE);
    }

    protected WeightRecyclerAdapter weighings() {
        return (WeightRecyclerAdapter) ((RecyclerView) activity.findViewById(R.id.weightRecyclerView)).getAdapter();
    }

    protected void save(String name) {
        activity.findViewById(R.id.saveButton).performClick();
        ((EditText) dialog().findViewById(R.id.groupNameText)).setText(name);
        press(BUTTON_POSITIVE);
        waitFor("the list saved", () -> weighings().getItemCount() == 0);
    }

    /** Saves a group of weighings put straight into the list, for the steps after Save. */
    protected void saveGroup(String name, String... goods) {
        for (String good : goods) {
            weighings().addWeight(new Weight(new Date(), 10, good, "Acme", "Crane"));
        }
        save(name);
    }

    protected RecyclerView groups() {
        activity.findViewById(R.id.navigation_journal).performClick();
        idle();
        return activity.findViewById(R.id.commonJournalView);
    }

    protected void waitForGroups(String... names) {
        waitFor("groups " + Arrays.toString(names),
                () -> rows(groups(), R.id.cj_groupNameVal).equals(Arrays.asList(names)));
    }

    /** Lays the list out and reads the text view textId of each row. */
    protected static List<String> rows(RecyclerView list, int textId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Clicks the view viewId of the row that shows text in its view textId. */
    protected static void clickInRow(RecyclerView list, int textId, String text, int viewId) {
        int row = rows(list, textId).indexOf(text);
        if (row < 0) fail(text + " is not listed");
        list.getChildAt(row).findViewById(viewId).performClick();
        idle();
    }

    /** Clicks the row's button twice, as a quick double tap does, and returns the first dialog. */
    protected static Dialog doubleTapInRow(RecyclerView list, int textId, String text, int viewId) {
        clickInRow(list, textId, text, viewId);
        Dialog first = dialog();
        clickInRow(list, textId, text, viewId);
        return first;
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE) of the latest dialog. */
    protected static void press(int which) {
        press(dialog(), which);
    }

    protected static void press(Dialog d, int which) {
        Button b = d instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) d).getButton(which)
                : ((android.app.AlertDialog) d).getButton(which);
        b.performClick();
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
