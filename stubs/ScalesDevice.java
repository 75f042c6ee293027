/*
 * A plain stand-in for the crane scales device, which this machine lacks. It is not the device's
 * firmware: it answers the request frames of native-lib (laid out at the top of
 * src/main/cpp/native-lib.cpp) on a loopback TCP port, from a weight that it is told.
 *
 *   java stubs/ScalesDevice.java PORT [WEIGHT] [DECIMALS] [CAPACITY]
 *
 * PORT 0 takes a free port; the first line printed names the port. Each line of standard input
 * changes the state: a number is the new gross weight, and the words
 *   stable | unstable | battery ok | battery low | battery none | decimals N | capacity X | noise N
 * set the stability, the battery state (none: not reported), the decimals, the capacity (above it
 * the answers are overweight) and a count of answers to send with a broken checksum.
 * A 'Z' request tares: later answers carry the gross weight less the weight at that moment.
 */
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class ScalesDevice {
    private double gross;
    private double tare;
    private int decimals;
    private double capacity;
    private boolean stable = true;
    private String battery = "ok";
    private int noise;

    ScalesDevice(double gross, int decimals, double capacity) {
        this.gross = gross;
        this.decimals = decimals;
        this.capacity = capacity;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java stubs/ScalesDevice.java PORT [WEIGHT] [DECIMALS] [CAPACITY]");
            System.exit(2);
        }
        ScalesDevice device = new ScalesDevice(args.length > 1 ? Double.parseDouble(args[1]) : 0,
                args.length > 2 ? Integer.parseInt(args[2]) : 0,
                args.length > 3 ? Double.parseDouble(args[3]) : 10000);
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("ScalesDevice listening on port " + server.getLocalPort());
        Thread console = new Thread(device::readCommands);
        console.setDaemon(true);
        console.start();
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> device.serve(socket)).start();
        }
    }

    private void readCommands() {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        try {
            for (String line; (line = in.readLine()) != null; ) {
                command(line.trim());
            }
        } catch (IOException | RuntimeException e) {
            System.out.println("bad command: " + e);
        }
    }

    synchronized void command(String line) {
        String[] words = line.split("\\s+");
        switch (words[0]) {
            case "stable": stable = true; break;
            case "unstable": stable = false; break;
            case "battery": battery = words[1]; break;
            case "decimals": decimals = Integer.parseInt(words[1]); break;
            case "capacity": capacity = Double.parseDouble(words[1]); break;
            case "noise": noise = Integer.parseInt(words[1]); break;
            case "": break;
            default: gross = Double.parseDouble(words[0]);
        }
        System.out.println("gross " + gross + ", tare " + tare + ", " + (stable ? "stable" : "unstable")
                + ", battery " + battery + ", decimals " + decimals + ", capacity " + capacity);
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            byte[] request = new byte[4];
            while (true) {
                in.readFully(request);
                if (request[0] != 0x02 || (request[0] ^ request[1] ^ request[2]) != request[3]) {
                    continue;
                }
                out.write(answer(request[1], request[2]));
                out.flush();
            }
        } catch (IOException e) {
            // the app disconnected
        }
    }

    synchronized byte[] answer(byte address, byte command) {
        if (command == 'Z') {
            tare = gross;
            System.out.println("zeroed at " + tare);
        }
        long count = Math.round((gross - tare) * Math.pow(10, decimals));
        int status = (stable ? 1 : 0) | (gross > capacity ? 2 : 0)
                | (battery.equals("none") ? 0 : 4) | (battery.equals("ok") ? 8 : 0);
        byte[] frame = {0x02, address, command, (byte) (count >> 24), (byte) (count >> 16),
                (byte) (count >> 8), (byte) count, (byte) decimals, (byte) status, 0};
        for (int i = 0; i < 9; i++) {
            frame[9] ^= frame[i];
        }
        if (noise > 0) {
            noise--;
            frame[9] ^= (byte) 0xFF;
        }
        return frame;
    }
}
