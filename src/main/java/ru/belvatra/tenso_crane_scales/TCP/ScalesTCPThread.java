/*
 * Runs a ScalesTCPClient on its own Looper thread and forwards results to a Handler supplied by
 * the owner. Each reply goes out as a Message whose data Bundle holds the GetWeight under
 * "Answer". Disconnects and errors go out as an empty message with what set to -1, and connection
 * events also reach the delegate. The setter methods forward to the client and do nothing before
 * run() creates it.
 */
package ru.belvatra.tenso_crane_scales.TCP;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import ru.belvatra.tenso_crane_scales.TensoSide.GetWeight;

public class ScalesTCPThread extends BaseTCPThread implements ScalesTCPClient.TCPScalesClientDelegate {

    private int _scalesAddress;
    private int _rangeTick;
    private Handler _mainHandler;

    public ScalesTCPThread(String host, int port, int scalesAddress, int rangeTick, Handler mainHandler, BaseTCPThreadDelegate delegate) {
        super(host, port, delegate);
        _scalesAddress = scalesAddress;
        _rangeTick = rangeTick;
        _mainHandler = mainHandler;
    }

    public void setNullScales () {
        if (client != null) {
            ((ScalesTCPClient)client).setNullScales();
        }
    }

    public void getWeightScales() {
        if (client != null) {
            ((ScalesTCPClient)client).getWeight();
        }
    }

    public void screenOff() {
        if (client != null) {
            ((ScalesTCPClient)client).screenOff();
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        client = new ScalesTCPClient(host(), port(), _scalesAddress, _rangeTick, this);
        client.run();
        Looper.loop();
    }

    @Override
    public void tcpOnConnected() {
        if (delegate != null) {
            delegate.onConnected();
        }
    }

    @Override
    public void tcpOnDisconnected() {
        if (delegate != null) {
            delegate.onDisconnected();
        }
        _mainHandler.sendEmptyMessage(-1);
    }

    @Override
    public void tcpOnError(String message) {
        if (delegate != null) {
            delegate.onError(message);
        }
        _mainHandler.sendEmptyMessage(-1);
        // After an error the client is asked to stop. Unless screenOff was called, it closes when
        // the next reply is waiting.
        stopClient();
    }

    @Override
    public void tcpOnGetAnswer(GetWeight getWeight) {
        // what stays 0 here, which tells replies apart from the -1 sent on disconnect and error.
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putParcelable("Answer", getWeight);
        msg.setData(bundle);
        if (_mainHandler != null) {
            _mainHandler.sendMessage(msg);
        }
    }
}
