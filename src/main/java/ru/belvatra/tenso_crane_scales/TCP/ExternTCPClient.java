package ru.belvatra.tenso_crane_scales.TCP;

import android.os.Handler;
import android.util.SparseArray;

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
     * Bound to the Looper of the constructing thread, so the client must be created after
     * Looper.prepare(). ExternTCPThread.run does this.
     */
    private Handler _handler = new Handler();

    public ExternTCPClient(String host, int port, TCPExternClientDelegate delegate) {
        super(host, port, delegate);
    }

    @Override
    protected void recieveMessage(byte[] data) {
        // Drops queued polls. The worker reposts itself after this returns if the socket is still
        // open.
        _handler.removeCallbacksAndMessages(null);
        if(delegate != null) {
            ProtocolClassParser parser = new ProtocolClassParser(data);
            if (parser.getTargerClass() instanceof AnswerOk) {
                ((TCPExternClientDelegate) delegate).answerOk();
            } else if (parser.getTargerClass() instanceof GetCompanies) {
                ((TCPExternClientDelegate) delegate).answerCompanies(((GetCompanies) parser.getTargerClass()).companies());
            } else if (parser.getTargerClass() instanceof GetGoods) {
                ((TCPExternClientDelegate) delegate).answerGoods(((GetGoods) parser.getTargerClass()).goods());
            }
            else {
                ((TCPExternClientDelegate) delegate).answerBad();
            }
        } else {
            // With no delegate nothing can take the reply, so the connection is closed.
            finalStop();
        }
    }

    @Override
    protected void generateReadWriteWorker() {
        // Each pass reads every byte available at that moment and hands it over as one message. A
        // reply arriving in pieces is parsed piece by piece, and unrecognised pieces report
        // answerBad.
        readWriteRun = () -> {
            try {
                if (reader != null) {
                    int len = reader.available();
                    if (len > 0) {
                        byte[] buf = new byte[len];
                        for (int i = 0; i < len; i++) {
                            buf[i] = reader.readByte();
                        }
                        recieveMessage(buf);
                    }
                }
            } catch (IOException e) {
                if (delegate != null) delegate.tcpOnError(e.getMessage());
            }
            if (socket != null && !socket.isClosed()) {
                // Reposts with no delay while the socket is open. A closed socket ends the
                // polling.
                _handler.post(readWriteRun);
            } else {
                _handler.removeCallbacksAndMessages(null);
            }
        };
    }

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
        super.run();
        // Polling starts only after the connect attempt in super.run() has returned.
        _handler.post(readWriteRun);
    }

    @Override
    public void stop() {
        super.stop();
        // Unlike the base class, stopping closes the socket at once instead of only setting
        // needStop.
        finalStop();
    }

    public interface TCPExternClientDelegate extends TCPClientDelegate {
        void answerOk();
        void answerBad();
        void answerCompanies(List<String> companies);
        void answerGoods(List<String> goods);
    }
}
