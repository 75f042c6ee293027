/*
 * Holds one TCP connection to a host and port. run() connects it, sendMessage writes raw bytes,
 * and a subclass supplies the polling Runnable and the handling of what it reads. Connection
 * events and I/O errors go to a single delegate. Subclasses bump and clear a counter of empty
 * polls, and once it passes 10 the connection is closed through finalStop. needStop records a
 * requested stop for subclasses to act on.
 */
package ru.belvatra.tenso_crane_scales.TCP;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public abstract class BaseTCPClient {
    TCPClientDelegate delegate;

    private String _host;
    private int _port;
    private int _countForReconnect = 0;

    DataInputStream reader;
    private DataOutputStream _writer;
    protected boolean needStop = false;
    Socket socket;
    Runnable readWriteRun;

    BaseTCPClient(String host, int port, TCPClientDelegate delegate) {
        _host = host;
        _port = port;
        this.delegate = delegate;
        // This override runs before subclass field initializers, so it may only build
        // readWriteRun. The lambdas read subclass fields when they run, by which time those fields
        // are set.
        generateReadWriteWorker();
    }

    protected void plusCnt() {
        // The check uses the incremented value, so ten failures pass and the eleventh closes the
        // connection. finalStop then sets the counter back to 0.
        if (++_countForReconnect > 10) {
            Log.w("Connection lost, failed attempts", String.valueOf(_countForReconnect));
            finalStop();
        }
    }

    protected void resetCnt() {
        _countForReconnect = 0;
    }

    void sendMessage(byte[] data) {
        // Before run() connects, or after a failed connect, there is no writer, and the bytes are
        // dropped without any callback.
        if (_writer == null) {
            return;
        }
        try {
            _writer.write(data, 0, data.length);
            _writer.flush();
        } catch (IOException e) {
            if (delegate != null) {
                delegate.tcpOnError(e.getMessage());
            }
        }
    }

    protected abstract void generateReadWriteWorker();

    protected abstract void receiveMessage(byte[] data);

    /**
     * Connects synchronously on the calling thread, binding an ephemeral local port first. On
     * failure the streams stay null, the socket is closed and only tcpOnError is reported.
     */
    public void run () {
        Log.w("Try connect", _host + ":" + String.valueOf(_port));
        try {
            socket = new Socket();
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(0));
            socket.connect(new InetSocketAddress(_host, _port));
            _writer = new DataOutputStream(socket.getOutputStream());
            reader = new DataInputStream(socket.getInputStream());
            // Clears any earlier stop request so it does not carry over to the new connection.
            needStop = false;
            if (delegate != null) {
                delegate.tcpOnConnected();
            }
        } catch (Exception e) {
            // A failed connect leaves the socket open, and an open socket keeps the polling going.
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            if (delegate != null) {
                delegate.tcpOnError(e.toString());
            }
        }
    }

    /**
     * Closes the socket first, then the streams, and reports a disconnect. If an IOException
     * occurs, tcpOnError is reported instead and the counter is left as it was. needStop is
     * cleared in both cases.
     */
    protected void finalStop() {
        try {
            if (socket != null) {
                socket.close();
            }
            if (_writer != null) {
                _writer.flush();
                _writer.close();
            }
            if (reader != null) {
               reader.close();
            }
            if (delegate != null) {
                delegate.tcpOnDisconnected();
            }
            resetCnt();
        } catch (IOException e) {
            if (delegate != null) {
                delegate.tcpOnError(e.getMessage());
            }
        }
        needStop = false;
    }

    public void stop () {
        // Only records the request; each subclass decides when the stop takes effect.
        needStop = true;
    }

    /**
     * Callbacks run on whichever thread hit the event: the connecting thread, the worker's Looper
     * thread or the caller of sendMessage.
     */
    public interface TCPClientDelegate {
        void tcpOnError(String e);
        void tcpOnConnected();
        void tcpOnDisconnected();
    }
}
