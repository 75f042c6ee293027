/*
 * Talks to the external server. The send and get methods write JSON packages built by
 * SendWeightExternProtocol on the caller's thread. A worker posted on this client's Looper
 * collects reply bytes until isWhole sees a complete JSON value. ProtocolClassParser then turns
 * that value into one delegate callback. The worker reposts itself after each pass while the
 * socket is open. receiveMessage clears the queue, and the pass that called it posts the next one.
 */
package ru.belvatra.tenso_crane_scales.TCP;

import android.os.Handler;
import android.util.SparseArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;

import ru.belvatra.tenso_crane_scales.Database.Companies;
import ru.belvatra.tenso_crane_scales.Database.Goods;
import ru.belvatra.tenso_crane_scales.Items.WeightGroup;
import ru.belvatra.tenso_crane_scales.Protocols.AnswerOk;
import ru.belvatra.tenso_crane_scales.Protocols.GetCompanies;
import ru.belvatra.tenso_crane_scales.Protocols.GetGoods;
import ru.belvatra.tenso_crane_scales.Protocols.ProtocolClassParser;
import ru.belvatra.tenso_crane_scales.Protocols.SendWeightExternProtocol;

public class ExternTCPClient extends BaseTCPClient {

    /**
     * new Handler() binds to the Looper of the thread constructing this client. The client
     * therefore has to be created on a thread that has called Looper.prepare, as ExternTCPThread
     * does.
     */
    private Handler _handler = new Handler();
    /**
     * The bytes of a reply read so far. A reply can arrive in pieces, and the protocol marks no
     * end but that of the JSON itself.
     */
    private ByteArrayOutputStream _received = new ByteArrayOutputStream();

    public ExternTCPClient(String host, int port, TCPExternClientDelegate delegate) {
        super(host, port, delegate);
    }

    @Override
    protected void receiveMessage(byte[] data) {
        // Drops any pass already queued; the pass that is calling this method posts the next one
        // itself.
        _handler.removeCallbacksAndMessages(null);
        if(delegate != null) {
            // A null target, from malformed JSON or an unknown key, fails every instanceof check
            // below and ends in answerBad.
            ProtocolClassParser parser = new ProtocolClassParser(data);
            if (parser.getTargetClass() instanceof AnswerOk) {
                ((TCPExternClientDelegate) delegate).answerOk();
            } else if (parser.getTargetClass() instanceof GetCompanies) {
                ((TCPExternClientDelegate) delegate).answerCompanies(((GetCompanies) parser.getTargetClass()).companies());
            } else if (parser.getTargetClass() instanceof GetGoods) {
                ((TCPExternClientDelegate) delegate).answerGoods(((GetGoods) parser.getTargetClass()).goods());
            }
            else {
                ((TCPExternClientDelegate) delegate).answerBad();
            }
        } else {
            // With no delegate to hand replies to, the connection is closed.
            finalStop();
        }
    }

    @Override
    protected void generateReadWriteWorker() {
        // Each pass reads every byte available at that moment, or waits for the next one, and
        // hands the reply over as one message once it is whole. The end of the stream closes
        // the connection.
        readWriteRun = () -> {
            try {
                if (reader != null) {
                    // Reading exactly the available count keeps readByte from blocking partway
                    // through the loop.
                    int len = reader.available();
                    if (len > 0) {
                        for (int i = 0; i < len; i++) {
                            _received.write(reader.readByte());
                        }
                    } else {
                        // available() is 0 both while the server is quiet and after it has hung
                        // up; read() waits, and gives -1 only in the second case.
                        int next = reader.read();
                        if (next < 0) {
                            finalStop();
                        } else {
                            _received.write(next);
                        }
                    }
                    // The check runs after every pass, so a reply split over several passes is
                    // retested as each piece is appended.
                    byte[] buf = _received.toByteArray();
                    if (isWhole(buf)) {
                        // Resetting before dispatch makes the next reply start from an empty
                        // buffer.
                        _received.reset();
                        receiveMessage(buf);
                    }
                }
            } catch (IOException e) {
                // An I/O error is reported, and the tail below still reposts while the socket is
                // open, so reading is retried.
                if (delegate != null) delegate.tcpOnError(e.getMessage());
            }
            // After finalStop, or after a failed connect, the socket is closed and polling ends
            // here.
            if (socket != null && !socket.isClosed()) {
                _handler.post(readWriteRun);
            } else {
                _handler.removeCallbacksAndMessages(null);
            }
        };
    }

    /**
     * Whether the bytes hold a whole JSON value: an object or array once its brackets close, and
     * anything else at once, so that the parser refuses it.
     */
    private static boolean isWhole(byte[] data) {
        // Scans for the end of the first top-level value, tracking bracket depth and whether the
        // scan is inside a string. For example, {"a":"}"} ends only at its last byte. The brace
        // inside the quotes is skipped, and depth reaches 0 at the final closing brace.
        int depth = 0;
        boolean inString = false;
        for (int i = 0; i < data.length; i++) {
            byte b = data[i];
            if (inString) {
                // The byte after a backslash is skipped, so an escaped quote does not end the
                // string.
                if (b == '\\') {
                    i++;
                } else if (b == '"') {
                    inString = false;
                }
            } else if (b == '{' || b == '[') {
                depth++;
            } else if (depth == 0 && b > ' ') {
                return true;
            } else if (b == '"') {
                inString = true;
            } else if ((b == '}' || b == ']') && --depth == 0) {
                return true;
            }
        }
        // There is no closing bracket yet, or only whitespace, so the worker waits for more bytes.
        return false;
    }

    /**
     * Each send and get method reports a failure to build the JSON as tcpOnError, while
     * sendMessage reports a failed write.
     */
    public void sendGroups(SparseArray<WeightGroup> groups) {
        try {
            sendMessage(SendWeightExternProtocol.sendWeightPackage(groups));
        } catch (JSONException e) {
            if (delegate != null) {
                delegate.tcpOnError(e.toString());
            }
        }
    }

    public void sendCompanies(List<Companies> companies) {
        try {
            sendMessage(SendWeightExternProtocol.sendCompaniesPackage(companies));
        } catch (JSONException e) {
            if (delegate != null) {
                delegate.tcpOnError(e.toString());
            }
        }
    }

    public void sendGoods(List<Goods> goods) {
        try {
            sendMessage(SendWeightExternProtocol.sendGoodsPackage(goods));
        } catch (JSONException e) {
            if (delegate != null) {
                delegate.tcpOnError(e.toString());
            }
        }
    }

    /**
     * This only sends; any reply arrives later through the worker and receiveMessage.
     */
    public void getCompanies () {
        try {
            sendMessage(SendWeightExternProtocol.getCompaniesPackage());
        } catch (JSONException e) {
            if (delegate != null) {
                delegate.tcpOnError(e.toString());
            }
        }
    }

    public void getGoods () {
        try {
            sendMessage(SendWeightExternProtocol.getGoodsPackage());
        } catch (JSONException e) {
            if (delegate != null) {
                delegate.tcpOnError(e.toString());
            }
        }
    }

    @Override
    public void run() {
        // Connects synchronously, then posts the first pass. If the connect failed, the socket is
        // already closed, so that pass reads nothing and posts no further pass.
        super.run();
        _handler.post(readWriteRun);
    }

    @Override
    public void stop() {
        super.stop();
        // Unlike the base class, this closes at once, and finalStop clears the needStop flag just
        // set.
        finalStop();
    }

    public interface TCPExternClientDelegate extends TCPClientDelegate {
        void answerOk();
        void answerBad();
        void answerCompanies(List<String> companies);
        void answerGoods(List<String> goods);
    }
}
