package ru.belvatra.tenso_crane_scales;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;

/**
 * A stand-in of stubs/ started as the README starts it, on a free loopback port, with its
 * standard input and output at hand.
 */
class Stub implements AutoCloseable {
    final int port;
    private final Process process;
    private final Writer input;
    private final BlockingQueue<String> output = new LinkedBlockingQueue<>();

    Stub(String source, String... args) throws IOException {
        String[] command = new String[args.length + 3];
        command[0] = System.getProperty("java.home") + "/bin/java";
        command[1] = "stubs/" + source;
        command[2] = "0";
        System.arraycopy(args, 0, command, 3, args.length);
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        input = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        Thread reader = new Thread(() -> {
            try (BufferedReader out = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = out.readLine()) != null; ) output.add(line);
            } catch (IOException e) {
                output.add(e.toString());
            }
        });
        reader.setDaemon(true);
        reader.start();
        String first = await("listening on port");
        port = Integer.parseInt(first.substring(first.lastIndexOf(' ') + 1));
    }

    /** Waits for the next line of output that holds the text, and returns it. */
    String await(String text) {
        try {
            long end = System.currentTimeMillis() + 20_000;
            for (String line; (line = output.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
                if (line.contains(text)) return line;
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        fail("no output line with " + text);
        return null;
    }

    /** Whether a line holding the text has come since the last await, without waiting. */
    boolean printed(String text) {
        return output.stream().anyMatch(line -> line.contains(text));
    }

    /** Writes a line to the stand-in and waits until it has taken it. */
    void send(String line, String ack) throws IOException {
        input.write(line + "\n");
        input.flush();
        await(ack);
    }

    @Override
    public void close() {
        process.destroy();
    }
}
