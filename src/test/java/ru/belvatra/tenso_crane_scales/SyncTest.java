/*
 * Checks the settings page and the exchange of catalogs and weighing groups with a storage server.
 * The server is either a child process running stubs/StorageServer.java, whose printed lines the
 * tests await, or a raw loopback ServerSocket answered by a background thread. useServer stores
 * the host, port and switch before any send. click and waitForToast pair up so that only toasts
 * raised by the latest click are matched.
 */
package ru.belvatra.tenso_crane_scales;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import ru.belvatra.tenso_crane_scales.Database.Companies;
import ru.belvatra.tenso_crane_scales.Database.Goods;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SyncTest extends AppTest {

    private EditText host() {
        return activity.findViewById(R.id.serverHostVal);
    }

    private EditText port() {
        return activity.findViewById(R.id.serverPortVal);
    }

    private Switch noJournal() {
        return activity.findViewById(R.id.forceMessage);
    }

    /** Turns to the settings page and waits for the stored row. */
    private void openSettings() {
        activity.findViewById(R.id.navigation_settings).performClick();
        // A non-empty port field shows that the stored settings row has been loaded into the page.
        waitFor("settings shown", () -> port().getText().length() > 0);
    }

    /** Points the settings at a port of this machine, with the switch as given. */
    private void useServer(int serverPort, boolean send) {
        openSettings();
        host().setText("localhost");
        port().setText(String.valueOf(serverPort));
        // When checked, saving a group also sends it, as saveWithTheSwitchOnSendsTheGroup expects.
        noJournal().setChecked(send);
        activity.findViewById(R.id.acceptSettingsButton).performClick();
    }

    private void restartOnceStored(int serverPort) {
        // Restarts the activity on every poll until the reloaded page shows the port, so the check
        // holds however long the save takes.
        waitFor("settings saved", () -> {
            startMain();
            openSettings();
            return port().getText().toString().equals(String.valueOf(serverPort));
        });
    }

    /** Points the settings at the port and presses Send on group A of the journal. */
    private void sendGroupATo(int serverPort) {
        useServer(serverPort, false);
        waitForGroups("A");
        clickInRow(groups(), R.id.cj_groupNameVal, "A", R.id.cj_sendButton);
    }

    /**
     * Takes one request on the socket and answers it with the pieces, a moment apart, then waits
     * for the app to hang up.
     */
    private static void answer(ServerSocket socket, String... pieces) {
        new Thread(() -> {
            try (Socket s = socket.accept()) {
                // One read of up to 4096 bytes takes the request. The pieces then go out 300 ms
                // apart, so the app must join separate reads.
                s.getInputStream().read(new byte[4096]);
                OutputStream out = s.getOutputStream();
                for (String piece : pieces) {
                    out.write(piece.getBytes());
                    out.flush();
                    Thread.sleep(300);
                }
                // Blocks until the app closes the connection. Errors are ignored because the
                // thread ends with the test.
                s.getInputStream().read();
            } catch (IOException | InterruptedException ignored) {
            }
        }).start();
    }

    private void click(int id) {
        // Clearing earlier toasts keeps waitForToast from matching a toast left by a previous
        // step.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
    }

    private void waitForToast(String text) {
        waitFor("toast " + text, () -> ShadowToast.showedToast(text));
    }

    @Test
    public void settingsStoreTheDefaultsThenWhatIsAccepted() {
        startMain();
        openSettings();
        assertEquals("localhost", host().getText().toString());
        assertEquals("5678", port().getText().toString());
        assertFalse(noJournal().isChecked());

        // A blank host and then an empty port are each refused, and the restart shows that the
        // stored port is still 5678.
        host().setText(" ");
        click(R.id.acceptSettingsButton);
        assertEquals("Enter the server host", toast());
        host().setText("localhost");
        port().setText("");
        click(R.id.acceptSettingsButton);
        assertEquals("Enter the server port", toast());
        startMain();
        openSettings();
        assertEquals("5678", port().getText().toString());

        // The host is stored trimmed, as storage.localhost.
        host().setText(" storage.localhost ");
        port().setText("6000");
        noJournal().setChecked(true);
        click(R.id.acceptSettingsButton);
        restartOnceStored(6000);
        assertEquals("storage.localhost", host().getText().toString());
        assertTrue(noJournal().isChecked());
    }

    @Test
    public void sendGoodsAndCompaniesPutsThemOnTheServer() throws Exception {
        try (Stub server = new Stub("StorageServer.java")) {
            startMain();
            addCatalogEntry(R.id.addGoodButton, "Sand");
            addCatalogEntry(R.id.addGoodButton, "Coal");
            addCatalogEntry(R.id.addCompanyButton, "Acme");
            useServer(server.port, false);

            click(R.id.sendJsonGoodsButton);
            waitForToast("Done");
            server.await("goods kept [Sand, Coal]");
            click(R.id.sendJsonCompaniesButton);
            waitForToast("Done");
            server.await("companies kept [Acme]");

            // a press sends once: catalog entries added later stay on the phone
            addCatalogEntry(R.id.addGoodButton, "Salt");
            addCatalogEntry(R.id.addCompanyButton, "Rock");
            Spinner goods = activity.findViewById(R.id.goodsSpinner);
            Spinner companies = activity.findViewById(R.id.companySpinner);
            // Each spinner holds one entry more than the names added, at position 0, so 4 goods
            // means Sand, Coal and Salt.
            waitFor("Salt and Rock added", () -> goods.getCount() == 4 && companies.getCount() == 3);
            long added = System.currentTimeMillis();
            waitFor("time to send", () -> System.currentTimeMillis() > added + 1500);
            // printed scans only the lines after the last await, so a later kept line would show
            // that the new entries were sent as well.
            assertFalse(server.printed("kept"));
        }
    }

    @Test
    public void getGoodsAndCompaniesInsertsTheServersNames() throws Exception {
        try (Stub server = new Stub("StorageServer.java", "good=Salt", "good=Lime", "company=Rock")) {
            startMain();
            useServer(server.port, false);
            // the second request starts before the first has connected
            click(R.id.getJsonGoodsButton);
            // Both replies are checked through the spinners: two goods after position 0, and one
            // company.
            activity.findViewById(R.id.getJsonCompaniesButton).performClick();
            waitForToast("Data received");

            Spinner goods = activity.findViewById(R.id.goodsSpinner);
            Spinner companies = activity.findViewById(R.id.companySpinner);
            waitFor("goods got", () -> goods.getCount() == 3);
            waitFor("companies got", () -> companies.getCount() == 2);
            List<String> names = new ArrayList<>();
            for (int i = 1; i < 3; i++) names.add(((Goods) goods.getItemAtPosition(i)).getGoodName());
            assertEquals(List.of("Salt", "Lime"), names);
            assertEquals("Rock", ((Companies) companies.getItemAtPosition(1)).getCompanyName());
        }

        // an answer that comes in two pieces is read whole
        try (ServerSocket split = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The JSON is split in the middle of a key, so parsing only the first piece would
            // fail.
            answer(split, "{\"goods_extern\":[{\"good_", "name\":\"Sand\"}]}");
            useServer(split.getLocalPort(), false);
            click(R.id.getJsonGoodsButton);
            waitForToast("Data received");
        }
    }

    @Test
    public void sendGroupAndSendAllDeliverTheWeighings() throws Exception {
        try (Stub server = new Stub("StorageServer.java")) {
            startMain();
            saveGroup("A", "Sand");
            saveGroup("B", "Coal", "Salt");
            useServer(server.port, false);
            // The journal lists B above A.
            waitForGroups("B", "A");

            clickInRow(groups(), R.id.cj_groupNameVal, "A", R.id.cj_sendButton);
            waitForToast("Done");
            String group = server.await("weight group");
            assertTrue(group, group.contains("\"group_name\":\"A\"") && group.contains("\"good_name\":\"Sand\"")
                    && group.contains("\"company_name\":\"Acme\"") && group.contains("\"scales_name\":\"Crane\"")
                    && group.contains("\"weight\":10"));

            // the list reloads, and its weighings with it, while the user reads the question
            click(R.id.sendAllButton);
            long asked = System.currentTimeMillis();
            waitFor("the question read", () -> System.currentTimeMillis() > asked + 500);
            press(BUTTON_POSITIVE);
            waitForToast("Done");
            // Send all produces one weight group line per group, and the two lines are joined
            // before checking.
            String groups = server.await("weight group") + server.await("weight group");
            assertTrue(groups, groups.contains("\"group_name\":\"A\"") && groups.contains("Sand")
                    && groups.contains("\"group_name\":\"B\"") && groups.contains("Coal") && groups.contains("Salt"));
        }
    }

    @Test
    public void saveWithTheSwitchOnSendsTheGroup() throws Exception {
        try (Stub server = new Stub("StorageServer.java");
             Stub device = new Stub("ScalesDevice.java", "12.5", "2")) {
            startMain();
            // The switch is on, so saving group A sends it without pressing Send.
            useServer(server.port, true);
            activity.findViewById(R.id.navigation_scales).performClick();
            weighingOn(device, "");
            waitForWeight("12.50");
            activity.findViewById(R.id.weighButton).performClick();
            save("A");
            waitForToast("Done");
            String group = server.await("weight group");
            assertTrue(group, group.contains("\"group_name\":\"A\"") && group.contains("\"weight\":12.5"));
        }
    }

    @Test
    public void unreachableServerFailsUntilTheAddressIsMendedAndUnreadableAnswerFails() throws Exception {
        startMain();
        saveGroup("A", "Sand");
        sendGroupATo(closedPort());
        // The error toast carries the socket's Connection refused message.
        waitFor("error toast", () -> toast() != null && toast().contains("Connection refused"));

        try (Stub server = new Stub("StorageServer.java")) {
            // Mending the port makes the same group go through, with no restart in between.
            sendGroupATo(server.port);
            waitForToast("Done");
            assertTrue(server.await("weight group").contains("\"group_name\":\"A\""));
        }

        try (ServerSocket junk = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // An answer that is not JSON ends with Data not sent.
            answer(junk, "not json");
            sendGroupATo(junk.getLocalPort());
            waitForToast("Data not sent");

        }
    }
}
