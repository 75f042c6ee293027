/*
 * Serves as the pager's adapter, building each page fragment from a class name, and as the network
 * hub for those pages: every send or get request from a page gets its own ExternTCPThread. The
 * request is stored in _requests, keyed by that thread, before the thread starts, so the thread's
 * callbacks can look it up through current(). onConnected either sends the stored payload or asks
 * for the server's list. The success, failure and answer callbacks show a toast or pass the answer
 * on to the settings page, then stop the client, and onDisconnected drops the entry. Replies to
 * get requests go to whichever SettingsFragment getItem created last.
 */
package ru.belvatra.tenso_crane_scales.Adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ru.belvatra.tenso_crane_scales.BasicWorkFragment;
import ru.belvatra.tenso_crane_scales.Database.Companies;
import ru.belvatra.tenso_crane_scales.Database.Goods;
import ru.belvatra.tenso_crane_scales.Database.Settings;
import ru.belvatra.tenso_crane_scales.Items.WeightGroup;
import ru.belvatra.tenso_crane_scales.R;
import ru.belvatra.tenso_crane_scales.SettingsFragment;
import ru.belvatra.tenso_crane_scales.TCP.ExternTCPThread;

public class BasicFragmentAdapter extends FragmentStatePagerAdapter implements BasicWorkFragment.BasicWorkFragmentDelegate, BasicWorkFragment.BasicSyncFragmentDelegate, ExternTCPThread.ExternTCPThreadDelegate
{
    /**
     * The request's command. startThread keeps it with its payload in a Request, which onConnected
     * reads to decide what to send.
     */
    private enum ClientCommand{
        UNKNOWN,
        SEND_WEIGHTS,
        SEND_COMPANIES,
        SEND_GOODS,
        GET_COMPANIES,
        GET_GOODS
    }

    /**
     * Fragment class names in page order; pager position n is built from entry n.
     */
    private List<String> _fragments = new ArrayList<>();
    private Context _context;

    /**
     * Receives the name lists the server sends back for get requests; getItem sets it to the
     * SettingsFragment it creates.
     */
    public interface ReplySyncDelegate{
        void onGoodsReply(List<String> goodsList);
        void onCompaniesReply(List<String> companiesList);
    }

    /**
     * A started request, so that a request started before another has connected still runs its
     * own command.
     */
    private static class Request {
        final ClientCommand cmd;
        final SparseArray<WeightGroup> weightGroupMap;
        final List<Companies> companiesList;
        final List<Goods> goodsList;

        Request(ClientCommand cmd, SparseArray<WeightGroup> weightGroupMap, List<Companies> companiesList, List<Goods> goodsList) {
            this.cmd = cmd;
            this.weightGroupMap = weightGroupMap;
            this.companiesList = companiesList;
            this.goodsList = goodsList;
        }
    }

    /**
     * Concurrent because entries are added on the thread that calls startThread, then read and
     * removed on the request threads. An entry lives from startThread until onDisconnected.
     */
    private final Map<Thread, Request> _requests = new ConcurrentHashMap<>();

    /**
     * Null until getItem creates a SettingsFragment; while it is null, answers are dropped but the
     * client is still stopped.
     */
    private ReplySyncDelegate _del;

    public BasicFragmentAdapter(Context ctx, FragmentManager fm)
    {
        super(fm);
        this._context = ctx;
    }

    /**
     * Each request creates and starts a new thread. The callbacks run on the thread of their own
     * request, and find it and its request through current().
     */
    private void startThread(Settings sett, Request request){
        ExternTCPThread externSendThread = new ExternTCPThread(sett.getStorageServerHost(), sett.getStorageServerPort(), this);
        // Put in the map before start(), so the entry already exists when the thread first calls
        // back into onConnected.
        _requests.put(externSendThread, request);
        externSendThread.start();
    }

    /**
     * Works only on a request thread: called from any other thread, the cast throws
     * ClassCastException.
     */
    private static ExternTCPThread current() {
        return (ExternTCPThread) Thread.currentThread();
    }

    @Override
    public Fragment getItem(int position) {
        // Fragment.instantiate builds the class named by the entry, which must be a
        // BasicWorkFragment subclass or the cast fails.
        BasicWorkFragment fragment = (BasicWorkFragment) BasicWorkFragment.instantiate(_context, _fragments.get(position));
        fragment.setDelegate(this);
        fragment.setSyncDelegate(this);
        // If several SettingsFragment instances are created, the one created last receives the
        // replies.
        if(fragment instanceof SettingsFragment){
            this._del = (BasicFragmentAdapter.ReplySyncDelegate)fragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return _fragments.size();
    }

    /**
     * Appends a page after the current last one, so getCount grows by one.
     */
    public void addFragment(String fragment){
        _fragments.add(fragment);
    }

    @Override
    public void onSendWeightGroups(Settings settings, SparseArray<WeightGroup> weightGroups) {
        startThread(settings, new Request(ClientCommand.SEND_WEIGHTS, weightGroups, null, null));

    }

    @Override
    public void onSendCompanies(Settings settings, List<Companies> companiesList) {
        startThread(settings, new Request(ClientCommand.SEND_COMPANIES, null, companiesList, null));

    }

    @Override
    public void onSendGoods(Settings settings, List<Goods> goodsList) {
        startThread(settings, new Request(ClientCommand.SEND_GOODS, null, null, goodsList));
    }

    @Override
    public void onGetGoods(Settings settings) {
        startThread(settings, new Request(ClientCommand.GET_GOODS, null, null, null));
    }

    @Override
    public void onGetCompanies(Settings settings) {
        startThread(settings, new Request(ClientCommand.GET_COMPANIES, null, null, null));
    }

    @Override
    public void onSuccess() {
        //отключаемся
        Toast.makeText(_context, _context.getResources().getText(R.string.success_operation), Toast.LENGTH_SHORT).show();
        current().stopClient();
    }

    @Override
    public void onBadTransaction() {
        //отключаемся
        Toast.makeText(_context, _context.getText(R.string.data_not_sent), Toast.LENGTH_SHORT).show();
        current().stopClient();
    }

    @Override
    public void onAnswerCompanies(List<String> companiesList) {
        if(this._del!=null){
            _del.onCompaniesReply(companiesList);
        }
        current().stopClient();
    }

    @Override
    public void onAnswerGoods(List<String> goodsList) {
        if(this._del!=null){
            _del.onGoodsReply(goodsList);
        }
        current().stopClient();
    }

    @Override
    public void onConnected() {
        ExternTCPThread thread = current();
        Request request = _requests.get(thread);
        // A thread with no entry in the map does nothing here.
        if(request != null){
            if(request.cmd == ClientCommand.UNKNOWN){
                Toast.makeText(_context, _context.getText(R.string.unknown_command), Toast.LENGTH_SHORT).show();
                thread.stopClient();
                return;
            }
            switch (request.cmd){
                // For each of the three send commands, an empty payload (size 0) is never sent;
                // the client is stopped at once instead.
                case SEND_WEIGHTS:
                    if(request.weightGroupMap.size() > 0){
                        thread.sendGroups(request.weightGroupMap);
                    }else{
                        thread.stopClient();
                    }
                    break;
                case SEND_COMPANIES:
                    if(request.companiesList.size() > 0){
                        thread.sendCompanies(request.companiesList);
                    }else{
                        thread.stopClient();
                    }
                    break;
                case SEND_GOODS:
                    if(request.goodsList.size() > 0){
                        thread.sendGoods(request.goodsList);
                    }else{
                        thread.stopClient();
                    }
                    break;
                // Get commands carry no payload; the answer arrives later in onAnswerGoods or
                // onAnswerCompanies.
                case GET_GOODS:
                    thread.getGoods();
                    break;
                case GET_COMPANIES:
                    thread.getCompanies();

                    break;
            }


        }
    }

    @Override
    public void onDisconnected() {
        // Interrupts the thread of this request, which is then done.
        _requests.remove(current());
        current().interrupt();
    }

    @Override
    public void onError(String error) {
        // The error text is shown as given, for the long toast duration, and then both this
        // request's client and its thread are ended.
        Toast.makeText(_context, error, Toast.LENGTH_LONG).show();
        current().stopClient();
        current().interrupt();
    }
}
