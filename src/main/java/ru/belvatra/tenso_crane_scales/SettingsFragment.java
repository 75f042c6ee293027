/*
 * Settings page holding the storage server host and port, the no-journal switch, and buttons that
 * exchange goods and company lists with that server. onActivityCreated observes the stored
 * settings: an empty table gets a default row inserted, otherwise the first row fills the views
 * and becomes _currentSettings. The accept button checks the fields and writes them back through
 * the view model. The sync buttons hand _currentSettings to syncDelegate, together with the
 * current database list for sends. As the adapter's ReplySyncDelegate, the fragment later receives
 * the server's name lists and inserts each name as a new row.
 */
package ru.belvatra.tenso_crane_scales;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import java.util.List;
import java.util.Objects;

import ru.belvatra.tenso_crane_scales.Adapters.BasicFragmentAdapter;
import ru.belvatra.tenso_crane_scales.Database.Companies;
import ru.belvatra.tenso_crane_scales.Database.Goods;
import ru.belvatra.tenso_crane_scales.Database.Settings;
import ru.belvatra.tenso_crane_scales.Views.CompaniesViewModel;
import ru.belvatra.tenso_crane_scales.Views.GoodsViewModel;
import ru.belvatra.tenso_crane_scales.Views.SettingsViewModel;

public class SettingsFragment extends BasicWorkFragment implements View.OnClickListener, BasicFragmentAdapter.ReplySyncDelegate
{
    private EditText _serverHost;
    private EditText _serverPort;
    private Switch _noJournal;
    private Button _confirmButton;
    private Button _sendGoodsButton;
    private Button _getGoodsButton;
    private Button _sendCompaniesButton;
    private Button _getCompaniesButton;

    /**
     * Null until the settings observer delivers a non-empty list; the accept and sync buttons use
     * whatever it holds at tap time.
     */
    private Settings _currentSettings;
    private SettingsViewModel _setModel;

    /**
     * Needs findViewsById to have run first, since it writes into the views found there.
     */
    public void setSettings(Settings settings){
        this._currentSettings = settings;

        _serverHost.setText(settings.getStorageServerHost());
        _serverPort.setText(String.valueOf(settings.getStorageServerPort()));
        _noJournal.setChecked(settings.noJournal());
    }

    @Override
    void findViewsById() {
        // Views are looked up through the activity, so the fragment's layout must already be
        // attached to it.
        _serverHost = Objects.requireNonNull(getActivity()).findViewById(R.id.serverHostVal);
        _serverPort = Objects.requireNonNull(getActivity()).findViewById(R.id.serverPortVal);
        _confirmButton = Objects.requireNonNull(getActivity()).findViewById(R.id.acceptSettingsButton);
        _noJournal = Objects.requireNonNull(getActivity()).findViewById(R.id.forceMessage);

        _sendGoodsButton = Objects.requireNonNull(getActivity()).findViewById(R.id.sendJsonGoodsButton);
        _getGoodsButton = Objects.requireNonNull(getActivity()).findViewById(R.id.getJsonGoodsButton);
        _sendCompaniesButton = Objects.requireNonNull(getActivity()).findViewById(R.id.sendJsonCompaniesButton);
        _getCompaniesButton = Objects.requireNonNull(getActivity()).findViewById(R.id.getJsonCompaniesButton);
    }

    @Override
    void generateListeners() {
        // The accept button and the four sync buttons share onClick, which tells them apart by
        // view id; _noJournal gets no listener and is read only on accept.
        _confirmButton.setOnClickListener(this);
        _sendGoodsButton.setOnClickListener(this);
        _sendCompaniesButton.setOnClickListener(this);
        _getGoodsButton.setOnClickListener(this);
        _getCompaniesButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        this._setModel = ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(SettingsViewModel.class);
        // Only the first row is ever shown or edited; any other rows are ignored.
        this._setModel.getAllSettings().observe(this, settings -> {
            if(settings != null){
                if(settings.size() == 0){
                    // Defaults are host localhost, port 5678 and noJournal false.
                    Settings defaultSettings = new Settings();
                    defaultSettings.setStorageServerHost("localhost");
                    defaultSettings.setStorageServerPort(5678);
                    defaultSettings.setNoJournal(false);
                    // The inserted row is not shown here; the views are filled only when the
                    // observer is called with a non-empty list.
                    _setModel.insertSettings(defaultSettings);
                }else{
                    setSettings(settings.get(0));
                }
            }
        });
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.acceptSettingsButton:
                // Both texts are trimmed before the empty check, so whitespace-only input counts as
                // empty.
                String host = _serverHost.getText().toString().trim();
                String port = _serverPort.getText().toString().trim();

                // Read alongside the texts but not checked; either switch state is saved.
                boolean noJournal = _noJournal.isChecked();

                // Either empty field, or a port too long to be a number, shows a toast and leaves
                // the stored row untouched.
                if(host.isEmpty()){
                    Toast.makeText(getContext(), getResources().getText(R.string.server_host_empty), Toast.LENGTH_LONG).show();
                    return;
                }
                // A limit of nine digits keeps Integer.valueOf within int range: 999999999 fits,
                // while a ten-digit port such as 9999999999 would exceed 2147483647, so it is
                // rejected here.
                if(port.isEmpty() || port.length() > 9){
                    Toast.makeText(getContext(), getResources().getText(R.string.server_port_empty), Toast.LENGTH_LONG).show();
                    return;
                }

                // Changes the held object in place and then saves it, so no new row is made.
                _currentSettings.setStorageServerHost(host);
                _currentSettings.setStorageServerPort(Integer.valueOf(port));
                _currentSettings.setNoJournal(noJournal);

                _setModel.updateSettings(_currentSettings);
            break;
            case R.id.sendJsonCompaniesButton:
                // Every sync button does nothing while no sync delegate has been set.
                if(syncDelegate != null){
                    // Sending waits for the companies LiveData to deliver. Null emissions are
                    // skipped, and the observer goes after the first list, so each press sends once.
                    LiveData<List<Companies>> allCompanies = ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(CompaniesViewModel.class).getAllCompanies();
                    allCompanies.observe(this, companiesList -> {
                        if(companiesList == null)
                            return;
                        syncDelegate.onSendCompanies(_currentSettings, companiesList);
                        allCompanies.removeObservers(this);
                    });
                }
                break;
            case R.id.sendJsonGoodsButton:
                if(syncDelegate != null){
                    // Same pattern as companies: null emissions are ignored, and the first non-null
                    // list is handed to the sync delegate.
                    LiveData<List<Goods>> allGoods = ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(GoodsViewModel.class).getAllGoods();
                    allGoods.observe(this, goodsList -> {
                        if(goodsList == null)
                            return;
                        syncDelegate.onSendGoods(_currentSettings, goodsList);
                        allGoods.removeObservers(this);
                    });
                }
                break;
            case R.id.getJsonCompaniesButton:
                if(syncDelegate != null){
                    // Only starts the request; the names come back later through onCompaniesReply.
                    syncDelegate.onGetCompanies(_currentSettings);
                }
                break;
            case R.id.getJsonGoodsButton:
                if(syncDelegate != null){
                    // Only starts the request; the names come back later through onGoodsReply.
                    syncDelegate.onGetGoods(_currentSettings);
                }
                break;
        }
    }

    @Override
    void generateAdapters() {
        //Не требуется
    }

    @Override
    public void onCompaniesReply(List<String> companies) {
        CompaniesViewModel comModel = ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(CompaniesViewModel.class);
        for (String com : companies){
            Companies c = new Companies();
            c.setCompanyName(com);
            comModel.insert(c);
        }
        Toast.makeText(getContext(), getResources().getText(R.string.data_got), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onGoodsReply(List<String> goods) {
        GoodsViewModel goodsModel = ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(GoodsViewModel.class);
        for (String good : goods){
            Goods g = new Goods();
            g.setGoodName(good);
            goodsModel.insert(g);
        }
        Toast.makeText(getContext(), getResources().getText(R.string.data_got), Toast.LENGTH_SHORT).show();
    }

}
