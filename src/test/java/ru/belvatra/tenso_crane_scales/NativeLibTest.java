/*
 * Calls the private native methods of ScalesTCPClient by reflection to check the frames that
 * native-lib builds and reads. A request is the start byte 0x02, the address, a command letter and
 * the XOR of those three. An answer is the start byte, the address, W, a big-endian signed count,
 * a decimals byte, a status byte and the XOR of the nine bytes before it. Frames that are short,
 * start wrongly or fail the check read as failed.
 */
package ru.belvatra.tenso_crane_scales;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.Arrays;

import ru.belvatra.tenso_crane_scales.TCP.ScalesTCPClient;
import ru.belvatra.tenso_crane_scales.TensoSide.GetWeight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The frames of native-lib, through ScalesTCPClient's native methods. */
public class NativeLibTest extends AppTest {
    static {
        System.loadLibrary("native-lib");
    }

    /**
     * Serves only as the receiver of the reflected calls. The address used in the frames is passed
     * to each native method.
     */
    private final ScalesTCPClient client = new ScalesTCPClient("localhost", 1, 7, 50, null);

    /**
     * getDeclaredMethod finds private methods, and setAccessible lets invoke call them. A failure
     * inside the method reaches the test wrapped in InvocationTargetException.
     */
    private Object call(String name, Class<?>[] types, Object... args) throws Exception {
        Method m = ScalesTCPClient.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(client, args);
    }

    private GetWeight parse(byte[] frame) throws Exception {
        GetWeight w = new GetWeight();
        call("parseAnswer", new Class<?>[]{byte[].class, GetWeight.class}, frame, w);
        return w;
    }

    /**
     * The shifts lay the count out big-endian. For example, -12345 becomes FF FF CF C7. The loop
     * XORs bytes 0 to 8 into byte 9, which starts at 0.
     */
    private static byte[] answer(int count, int decimals, int status) {
        byte[] f = {0x02, 7, 'W', (byte) (count >> 24), (byte) (count >> 16), (byte) (count >> 8),
                (byte) count, (byte) decimals, (byte) status, 0};
        for (int i = 0; i < 9; i++) f[9] ^= f[i];
        return f;
    }

    @Test
    public void requestsCarryAddressCommandAndChecksum() throws Exception {
        assertArrayEquals(new byte[]{0x02, 7, 'W', 0x02 ^ 7 ^ 'W'},
                (byte[]) call("getWeight", new Class<?>[]{int.class}, 7));
        assertArrayEquals(new byte[]{0x02, 7, 'Z', 0x02 ^ 7 ^ 'Z'},
                (byte[]) call("setNullScales", new Class<?>[]{int.class}, 7));
    }

    @Test
    public void answersGiveWeightDecimalsAndFlags() throws Exception {
        // A count of -12345 with 3 decimals reads as -12.345. The status byte 0b1110 leaves
        // isStable false, and 0b0101 below sets it.
        GetWeight w = parse(answer(-12345, 3, 0b1110));
        assertEquals(-12.345, w.get_weight(), 1e-9);
        assertEquals(3, w.get_decimal());
        assertFalse(w.isStable());
        assertTrue(w.isOverweight());
        assertTrue(w.hasBatteryStatus());
        assertTrue(w.isBatteryOk());

        w = parse(answer(250, 0, 0b0101));
        assertEquals(250, w.get_weight(), 0);
        assertTrue(w.isStable());
        assertFalse(w.isOverweight());
        assertTrue(w.hasBatteryStatus());
        assertFalse(w.isBatteryOk());
    }

    @Test
    public void shortWrongStartOrBadChecksumFramesAreFailedReadings() throws Exception {
        byte[] good = answer(100, 1, 0b1111);
        byte[] wrongStart = good.clone();
        wrongStart[0] = 0x03;
        // Adjusts the checksum for the new start byte, so that only the start byte is wrong.
        wrongStart[9] ^= 0x02 ^ 0x03;
        byte[] badSum = good.clone();
        badSum[9] ^= 1;
        // The three frames are: nine bytes with no checksum, a wrong start byte, and a checksum
        // off by one bit.
        for (byte[] frame : new byte[][]{Arrays.copyOf(good, 9), wrongStart, badSum}) {
            GetWeight w = parse(frame);
            // A rejected frame yields weight -999999 and every flag false.
            assertEquals(-999999, w.get_weight(), 0);
            assertFalse(w.isStable() || w.isOverweight() || w.hasBatteryStatus() || w.isBatteryOk());
        }
    }
}
