/*
 * Runs an ExternTCPClient on its own Looper thread and relays its callbacks to an
 * ExternTCPThreadDelegate. run() prepares the Looper, creates the client so its Handler binds
 * here, connects, and then loops. The client's worker and the answers it yields therefore run on
 * this thread. The public send and get methods forward to the client on the caller's thread and do
 * nothing until run() has created it. Without a delegate, each answer or error stops the client
 * and interrupts the thread.
 */
package ru.belvatra.tenso_crane_scales.TCP;

import android.os.Looper;
import android.util.SparseArray;

import java.util.List;

import ru.belvatra.tenso_crane_scales.Database.Companies;
import ru.belvatra.tenso_crane_scales.Database.Goods;
import ru.belvatra.tenso_crane_scales.Items.WeightGroup;

public class ExternTCPThread extends BaseTCPThread implements ExternTCPClient.TCPExternClientDelegate {
    public void sendGroups(SparseArray<WeightGroup> groups) {
        if (client != null) {
            ((ExternTCPClient) client).sendGroups(groups);
        }
    }

    public void sendCompanies(List<Companies> companies) {
        if (client != null) {
            ((ExternTCPClient) client).sendCompanies(companies);
        }
    }

    public void sendGoods(List<Goods> goods) {
        if (client != null) {
            ((ExternTCPClient) client).sendGoods(goods);
        }
    }

    public void getCompanies() {
        if (client != null) {
            ((ExternTCPClient) client).getCompanies();
        }
    }

    public void getGoods() {
        if (client != null) {
            ((ExternTCPClient) client).getGoods();
        }
    }

    public ExternTCPThread(String host, int port, ExternTCPThreadDelegate delegate) {
        super(host, port, delegate);
    }

    @Override
    public void run() {
            // This must come before the client is created, because the client's Handler needs this
            // thread's Looper.
            Looper.prepare();
            client = new ExternTCPClient(host(), port(), this);
            // Blocks this thread until the connect succeeds or fails, then queues the first read
            // pass.
            client.run();
            // From here on, this runs the client's queued read passes.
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
    }

    @Override
    public void answerOk() {
        // Answers arrive here on this thread, from inside a read pass.
        if (delegate != null) {
            ((ExternTCPThreadDelegate) delegate).onSuccess();
        } else {
            // With no one listening, the connection is closed; ExternTCPClient.stop closes it at
            // once.
            stopClient();
            interrupt();
        }
    }

    @Override
    public void answerBad() {
        if (delegate != null) {
            ((ExternTCPThreadDelegate) delegate).onBadTransaction();
        } else {
            stopClient();
            interrupt();
        }
    }

    @Override
    public void answerCompanies(List<String> companies) {
        if (delegate != null) {
            ((ExternTCPThreadDelegate) delegate).onAnswerCompanies(companies);
        } else {
            stopClient();
            interrupt();
        }
    }

    @Override
    public void answerGoods(List<String> goods) {
        if (delegate != null) {
            ((ExternTCPThreadDelegate) delegate).onAnswerGoods(goods);
        } else {
            stopClient();
            interrupt();
        }
    }

    @Override
    public void tcpOnError(String e) {
        if (delegate != null) {
            delegate.onError(e);
        } else {
            // Without a delegate an error closes the client and interrupts this thread, as the
            // answers do.
            stopClient();
            interrupt();
        }
    }

    public interface ExternTCPThreadDelegate extends BaseTCPThreadDelegate {
        void onSuccess();
        void onBadTransaction();
        void onAnswerCompanies(List<String> companies);
        void onAnswerGoods(List<String> goods);
    }
}
