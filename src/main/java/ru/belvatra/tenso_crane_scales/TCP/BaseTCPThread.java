/*
 * Thread base that keeps the connection settings and the delegate for a subclass, which creates
 * the client in its own run(). stopClient only forwards to that client and does nothing before the
 * client exists.
 */
package ru.belvatra.tenso_crane_scales.TCP;

public class BaseTCPThread extends Thread{
    private String _host;
    private int _port;
    protected BaseTCPThreadDelegate delegate;
    BaseTCPClient client;

    protected String host() {
        return _host;
    }
    protected int port() {
        return  _port;
    }

    public BaseTCPThread(String host, int port, BaseTCPThreadDelegate delegate) {
        _host = host;
        _port = port;
        this.delegate = delegate;
    }

    public void stopClient() {
        if (client != null) {
            client.stop();
        }
    }

    public interface BaseTCPThreadDelegate {
        void onError(String error);
        void onConnected();
        void onDisconnected();
    }
}
