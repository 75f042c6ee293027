/*
 * Polls a scale over TCP. Each worker pass either reads a waiting reply, or sends the next
 * native-built request and reschedules itself after _rangeTick ms. A reply goes to the native
 * parseAnswer and then, as a GetWeight, to the delegate. After a reply the worker stops until
 * getWeight() posts it again, so the owner sets the pace and only one request is out at a time.
 * Nothing here posts the worker on connect; polling starts with the first getWeight() call.
 */
package ru.belvatra.tenso_crane_scales.TCP;

import android.os.Handler;

import java.io.DataInputStream;
import java.io.IOException;

import ru.belvatra.tenso_crane_scales.TensoSide.GetWeight;

public class ScalesTCPClient extends BaseTCPClient {

    private enum MessageType {
        GET_WEIGHT,
        SET_NULL
    }
    /**
     * The next request to send. SET_NULL applies to one request, after which the type falls back
     * to GET_WEIGHT.
     */
    private MessageType _type = MessageType.GET_WEIGHT;
    private Handler _handler = new Handler();
    private int _scalesAddress;
    private int _rangeTick;
    /**
     * True when the next empty pass may send a request; it starts true so that the first pass
     * sends one.
     */
    private boolean _hadAnswer = true;
    /**
     * Set by screenOff so that stop() closes the connection at once instead of waiting for a
     * reply.
     */
    private boolean _screenOffed = false;

    public ScalesTCPClient(String host, int port, int scalesAddress, int rangeTick, TCPScalesClientDelegate delegate) {
        super(host, port, delegate);
        _scalesAddress = scalesAddress;
        _rangeTick = rangeTick;
    }

    public void setNullScales() {
        _type = MessageType.SET_NULL;
    }

    public void getWeight() {
        // Re-arms sending and schedules a pass _rangeTick ms from now; once the socket is closed
        // it clears the queue instead.
        _hadAnswer = true;
        if (socket != null && !socket.isClosed()) {
            _handler.postDelayed(readWriteRun, _rangeTick);
        } else {
            _handler.removeCallbacksAndMessages(null);
        }
    }

    public void screenOff() {
        _screenOffed = true;
    }

    @Override
    protected void receiveMessage(byte[] data) {
        if (delegate != null) {
            // The raw bytes go to the native parseAnswer together with a fresh GetWeight, which is
            // then handed to the delegate.
            GetWeight answer = new GetWeight();
            parseAnswer(data, answer);
            ((TCPScalesClientDelegate) delegate).tcpOnGetAnswer(answer);
        }
    }

    @Override
    protected void generateReadWriteWorker() {
        readWriteRun = () -> {
            try {
                DataInputStream input = reader;
                int len = 0;
                if (input != null) {
                    len = input.available();
                }
                // A stop was requested: close once the pending answer has arrived
                if (len > 0 && needStop) {
                    _screenOffed = false;
                    _hadAnswer = true;
                    _handler.removeCallbacksAndMessages(null);
                    // The waiting bytes are left unread, and finalStop closes the socket with them
                    // still queued.
                    finalStop();
                }
                else {
                    if (len > 0 ) {
                        // Any reply ends the run of empty polls counted by plusCnt.
                        resetCnt();
                        byte[] buf = new byte[len];
                        for (int i = 0; i < len; i++) {
                            buf[i] = reader.readByte();
                        }
                        // There is no repost here, so the next pass waits for getWeight().
                        receiveMessage(buf);
                    } else {
                        // Each empty pass counts. With a _rangeTick of 100 ms, eleven empty passes
                        // in a row, about 1.1 s, close the connection through finalStop.
                        plusCnt();
                        if (_hadAnswer) {
                            _hadAnswer = false;
                            switch (_type) {
                                case SET_NULL:
                                    // The zero command goes out once, and then requests return to
                                    // weight reads.
                                    sendMessage(setNullScales(_scalesAddress));
                                    _type = MessageType.GET_WEIGHT;
                                    break;
                                default:
                                    sendMessage(getWeight(_scalesAddress));
                                    break;
                            }
                        }
                        // This repost keeps the worker polling while it waits for a reply. After
                        // finalStop the socket is closed, and the queue is cleared instead.
                        if (socket != null && !socket.isClosed()) {
                            _handler.postDelayed(readWriteRun, _rangeTick);
                        } else {
                            _handler.removeCallbacksAndMessages(null);
                        }
                    }
                }
            } catch (IOException e) {
                if (delegate != null) delegate.tcpOnError(e.getMessage());
            }
        };
    }

    @Override
    public void stop() {
        super.stop();
        // After screenOff the connection closes at once. Otherwise only needStop is set, and the
        // worker closes the connection when the next reply is waiting.
        if (_screenOffed) {
            _screenOffed = false;
            finalStop();
        }
    }

    /**
     * These native methods build and parse the scale's wire messages; the Java side only moves the
     * bytes.
     */
    private native byte[] getWeight(int scalesAddress);
    private native void parseAnswer(byte[] data, GetWeight weight);
    private native byte[] setNullScales(int scalesAddress);

    public interface TCPScalesClientDelegate extends TCPClientDelegate {
        void tcpOnGetAnswer(GetWeight getWeight);
    }
}
