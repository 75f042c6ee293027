/*
 * Drives a networked crane scale from a screen. Switching the toggle on starts a ScalesTCPThread
 * for the chosen Scales record. Its replies come back as messages to _getWeightHandler, which
 * shows weight, stability and battery and then asks for the next reading, so polling runs as one
 * request per reply until the toggle goes off, the screen turns off or a negative code arrives.
 * The weigh button copies the last stable reading, with the selected good, company and scales
 * name, into the weight list, and the save button passes that list to AddNewJournalRecordListener.
 * Goods, companies, scales and settings reach the widgets through LiveData observers registered in
 * onActivityCreated. findViewsById reads _scalesChooseView, inflated in onCreateView, and
 * generateListeners and generateAdapters read view models assigned in onActivityCreated, so none
 * of them can run before those.
 */
package ru.belvatra.tenso_crane_scales;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import ru.belvatra.tenso_crane_scales.Adapters.CompaniesSpinnerAdapter;
import ru.belvatra.tenso_crane_scales.Adapters.GoodsSpinnerAdapter;
import ru.belvatra.tenso_crane_scales.Adapters.ScalesChooseRecyclerAdapter;
import ru.belvatra.tenso_crane_scales.Adapters.WeightRecyclerAdapter;
import ru.belvatra.tenso_crane_scales.Database.Companies;
import ru.belvatra.tenso_crane_scales.Database.Goods;
import ru.belvatra.tenso_crane_scales.Database.Scales;
import ru.belvatra.tenso_crane_scales.Database.Settings;
import ru.belvatra.tenso_crane_scales.Items.Weight;
import ru.belvatra.tenso_crane_scales.Items.WeightGroup;
import ru.belvatra.tenso_crane_scales.Listeners.AddCompanyClickListener;
import ru.belvatra.tenso_crane_scales.Listeners.AddGoodClickListener;
import ru.belvatra.tenso_crane_scales.Listeners.AddNewJournalRecordListener;
import ru.belvatra.tenso_crane_scales.Listeners.AddScalesClickListener;
import ru.belvatra.tenso_crane_scales.Listeners.ClearListButtonListener;
import ru.belvatra.tenso_crane_scales.Listeners.OnAddOrEditScalesClickListener;
import ru.belvatra.tenso_crane_scales.TCP.BaseTCPThread;
import ru.belvatra.tenso_crane_scales.TCP.ScalesTCPThread;
import ru.belvatra.tenso_crane_scales.TensoSide.GetWeight;
import ru.belvatra.tenso_crane_scales.Views.CompaniesViewModel;
import ru.belvatra.tenso_crane_scales.Views.GoodsViewModel;
import ru.belvatra.tenso_crane_scales.Views.ScalesViewModel;
import ru.belvatra.tenso_crane_scales.Views.SettingsViewModel;

public class ScalesFragment extends BasicWorkFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, BaseTCPThread.BaseTCPThreadDelegate, AddNewJournalRecordListener.AddNewJournalRecordDelegate, ScalesChooseRecyclerAdapter.ScalesChooseDelegate, AddGoodClickListener.AddGoodDelegate, AddCompanyClickListener.AddCompanyDelegate {
    /**
     * The only TCP worker; it is non-null only while weighing is on, and stopTheThread stops,
     * interrupts and clears it.
     */
    private ScalesTCPThread _scalesThread;
    private Spinner _goodsSpinner, _companySpinner;
    private ToggleButton _weightToggleButton;
    private RecyclerView _recView;
    private TextView _weightText;
    private TextView _batteryStatusText;
    private TextView _chosenScalesView;
    private Button _weighButton, _saveButton, _addGoodButton, _addCompanyButton, _clearListButton, _dismissGoodsButton, _dismissCompanyButton;
    private GoodsViewModel _goodsViewModel;
    private CompaniesViewModel _companiesViewModel;
    private GoodsSpinnerAdapter _listGoodsAdapter;
    private CompaniesSpinnerAdapter _listCompaniesAdapter;
    private WeightRecyclerAdapter _weightListAdapter;
    /**
     * Latest reply from the scale, or null when weighing is off; the weigh button does nothing
     * while this is null.
     */
    private GetWeight _lastGetWeight;
    /**
     * Spinner positions restored from the saved state, with -1 meaning none; the list observers
     * apply them when data arrives.
     */
    private int _lastGoodIndex = -1;
    private int _lastCompanyIndex = -1;
    /**
     * _toLast is set by the add-good and add-company callbacks and is shared by both list
     * observers, so whichever observer fires first consumes it and the other falls back to its
     * saved index.
     */
    private boolean _toLast = false, _noJournal  = false;
    /**
     * The chosen scales, kept across recreation through the "last_scales" key; weighing cannot
     * start while it is null.
     */
    private Scales _lastScales;
    /**
     * Number of consecutive error readings; updateWeight holds the display back until it reaches
     * the scales' tick error limit.
     */
    private int _errorTicks = 0;
    /**
     * Null until onCreateOptionsMenu runs, which is why callers check it before calling
     * enableNull.
     */
    private MenuItem _setNullMenuItem;
    private AddNewJournalRecordListener _addJournalListener;
    private RecyclerView _scalesRecView;

    private SparseArray<WeightGroup> _lastGroups;
    /**
     * Dialog content views are inflated once and reused; each opening first detaches the view from
     * its previous dialog, because a view can have only one parent.
     */
    private View _scalesChooseView, _scalesEditView;

    private ScalesViewModel _scalesModel;
    private ScalesChooseRecyclerAdapter _scalesChooseAdapter;
    private AlertDialog _scAlertDialog;



    /**
     * Bound to the looper of the thread that builds the fragment. Message codes: 3 stops weighing,
     * 2 polls again, a negative value is an error, and anything else carries a GetWeight under
     * "Answer".
     */
    @SuppressLint("HandlerLeak")
    private Handler _getWeightHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Stopping goes through the toggle: unchecking it runs onCheckedChanged, which stops
            // the thread and blanks the display.
            if (msg.what == 3) {
                if(_scalesThread!=null)
                    _scalesThread.screenOff();
                _weightToggleButton.setChecked(false);
                return;
            }
            PowerManager powerManager = null;
            if (getActivity() != null)
                powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            // Checked on every message other than 3; it posts 3 instead of stopping directly, so
            // there is only one stop path.
            if (powerManager != null && _weightToggleButton != null && !powerManager.isScreenOn()) {
                // Screen is off: stop weighing
                this.sendEmptyMessage(3);
                return;
            }
            // A negative code while the toggle is already off is not caught here and falls through
            // to the reply branch.
            if (msg.what < 0 && _weightToggleButton.isChecked()) {
                _weightToggleButton.toggle();
                return;
            }
            // Code 2 only asks the thread for the next reading; the answer comes back as a new
            // message.
            if (msg.what == 2) {
                if (_scalesThread != null) {
                    _scalesThread.getWeightScales();
                }
            } else {
                // A valid reply is stored and drawn, then code 2 is queued, which keeps the poll
                // loop running. A message without "Answer" queues nothing, so polling stops there.
                GetWeight w = msg.getData().getParcelable("Answer");
                if(w!=null) {
                    _lastGetWeight = w;
                    updateWeight();
                    this.sendEmptyMessage(2);
                }
                else
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * Renders _lastGetWeight. The number uses the reply's decimal count with Locale.US, so d=2 and
     * w=12.3 give "12.30" with a dot separator whatever the device locale.
     */
    private void updateWeight(){
        if (_lastGetWeight != null && _weightText != null && getContext() != null) {
            boolean o = _lastGetWeight.isOverweight();
            boolean b = _lastGetWeight.isBatteryOk();
            boolean bt = _lastGetWeight.hasBatteryStatus();
            boolean s = _lastGetWeight.isStable();
            byte d = _lastGetWeight.get_decimal();
            double w = _lastGetWeight.get_weight();

            // A weight at or below -999999 counts as an error reading; any normal reading resets
            // the run of errors to zero.
            if(w <= -999999f)
                _errorTicks++;
            else _errorTicks = 0;

            // With a tick error limit of 3, the first and second error readings return early and
            // the old value stays on screen, while the third reaches the display. A limit of 1 or
            // less shows errors at once.
            if(_errorTicks > 0 && _errorTicks < _lastScales.getTickError())
                return;

            // Overweight replaces the number with a message, always in the unstable colour;
            // otherwise the colour shows stability.
            if(o) {
                _weightText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorUnstable));
                _weightText.setText(R.string.overweight);
            } else {
                _weightText.setTextColor(ContextCompat.getColor(getContext(), s ? R.color.colorStable : R.color.colorUnstable));
                _weightText.setText(String.format(Locale.US, "%." + d + "f", w));
            }
            // The battery line changes only when the reply carries battery status; otherwise the
            // previous text stays.
            if(bt) {
                if (b) {
                    _batteryStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorStable));
                    _batteryStatusText.setText(R.string.battery_ok);
                } else {
                    _batteryStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorUnstable));
                    _batteryStatusText.setText(R.string.battery_low);
                }
            }
        }
    }

    /**
     * stopClient runs before interrupt, and the field is cleared so every later null check treats
     * weighing as off; the zero menu item is disabled to match.
     */
    private void stopTheThread(){
        if (_scalesThread != null) {
            _scalesThread.stopClient();
            _scalesThread.interrupt();
            _scalesThread = null;
        }
        if(_setNullMenuItem!=null)
            enableNull(false);
    }

    /**
     * Returns the display to the grey "off" state and drops the last reading, so weighing is
     * refused until a new reply arrives.
     */
    private void dismissWeight(){
        _weightText.setTextColor(Color.GRAY);
        _weightText.setText(R.string.off);
        _lastGetWeight = null;
        _batteryStatusText.setText(R.string.off);
    }

    /**
     * A fresh add-scales listener is attached on each opening, and the dialog is kept in
     * _scAlertDialog so that onSelectScales can close it.
     */
    private void openScalesChooseView(){
        if(_scalesChooseView.getParent() != null)
            ((ViewGroup)_scalesChooseView.getParent()).removeView(_scalesChooseView);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(_scalesChooseView);
        Button addScalesButton = _scalesChooseView.findViewById(R.id.add_scales_button);
        addScalesButton.setOnClickListener(new AddScalesClickListener(getActivity(), _scalesModel));
        _scAlertDialog = builder.create();
        _scAlertDialog.show();
    }

    /**
     * Requires _setNullMenuItem to be set; the enabled state and the icon are switched together.
     */
    private void enableNull(boolean b){
        _setNullMenuItem.setEnabled(b);
        _setNullMenuItem.setIcon(b ? R.drawable.ic_zer_bold : R.drawable.ic_zero_opa);
    }

    /**
     * Zeroing is sent only while a worker exists and has not been interrupted.
     */
    public void setNullScales() {
        if (_scalesThread != null && !_scalesThread.isInterrupted())
            _scalesThread.setNullScales();
    }

    /**
     * Main widgets are looked up through the activity, not the fragment root. The scales list
     * comes from the dialog view, so this must run after onCreateView.
     */
    @Override
    void findViewsById() {
        _recView = getActivity().findViewById(R.id.weightRecyclerView);
        _saveButton = getActivity().findViewById(R.id.saveButton);
        _weighButton = getActivity().findViewById(R.id.weighButton);
        _dismissGoodsButton = getActivity().findViewById(R.id.dismissGoodButton);
        _dismissCompanyButton = getActivity().findViewById(R.id.dismissCompanyButton);
        _weightToggleButton = getActivity().findViewById(R.id.toggleScalesOnButton);
        // Clearing the text and both on/off labels keeps the toggle from showing any caption in
        // either state.
        _weightToggleButton.setText(null);
        _weightToggleButton.setTextOn(null);
        _weightToggleButton.setTextOff(null);
        _weightText = getActivity().findViewById(R.id.weightValue);
        _batteryStatusText = getActivity().findViewById(R.id.batteryStatusView);
        _addGoodButton = getActivity().findViewById(R.id.addGoodButton);
        _addCompanyButton = getActivity().findViewById(R.id.addCompanyButton);
        _clearListButton = getActivity().findViewById(R.id.clearListButton);
        _goodsSpinner = getActivity().findViewById(R.id.goodsSpinner);
        _companySpinner = getActivity().findViewById(R.id.companySpinner);
        _scalesRecView = _scalesChooseView.findViewById(R.id.scalesCatalogView);
        _chosenScalesView = getActivity().findViewById(R.id.chosenScales);
    }

    @Override
    void generateListeners() {
        // Kept in a field so the settings observer can later change its no-journal flag.
        _addJournalListener = new AddNewJournalRecordListener(getActivity(), this, _noJournal);
        _saveButton.setOnClickListener(_addJournalListener);
        _weighButton.setOnClickListener(this);
        _dismissGoodsButton.setOnClickListener(this);
        _dismissCompanyButton.setOnClickListener(this);
        _weightToggleButton.setOnCheckedChangeListener(this);
        AddGoodClickListener addGoodClickListener = new AddGoodClickListener(getActivity(), _goodsViewModel);
        // The fragment is the delegate, so adding a good or company sets _toLast and the next list
        // emission selects the new entry.
        addGoodClickListener.setAddGoodDelegate(this);
        _addGoodButton.setOnClickListener(addGoodClickListener);
        AddCompanyClickListener addCompanyClickListener = new AddCompanyClickListener(getActivity(), _companiesViewModel);
        addCompanyClickListener.setAddCompanyDelegate(this);
        _addCompanyButton.setOnClickListener(addCompanyClickListener);
        _clearListButton.setOnClickListener(new ClearListButtonListener());
        _chosenScalesView.setOnClickListener(this);
    }

    /**
     * The scales choose adapter receives _scalesModel, so _scalesModel has to be assigned before
     * this runs.
     */
    @Override
    void generateAdapters() {
        _listGoodsAdapter = new GoodsSpinnerAdapter(getContext(), R.layout.weight_text_layout);
        _goodsSpinner.setAdapter(_listGoodsAdapter);
        _listCompaniesAdapter = new CompaniesSpinnerAdapter(getContext(), R.layout.weight_text_layout);
        _companySpinner.setAdapter(_listCompaniesAdapter);

        _recView.setLayoutManager(new LinearLayoutManager(getContext()));
        _weightListAdapter = new WeightRecyclerAdapter(getContext());
        _recView.setAdapter(_weightListAdapter);

        _scalesRecView.setLayoutManager(new LinearLayoutManager(getContext()));
        _scalesChooseAdapter = new ScalesChooseRecyclerAdapter(getContext(), _scalesModel);
        _scalesChooseAdapter.setDelegate(this);
        _scalesRecView.setAdapter(_scalesChooseAdapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked, and neither the zero item nor
        // the scales menu would appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent so they can be attached to dialogs later.
        _scalesChooseView = inflater.inflate(R.layout.scales_choose_layout, null);
        _scalesEditView = inflater.inflate(R.layout.add_scales_layout, null);
        return inflater.inflate(R.layout.fragment_scales, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The chosen scales are restored here, before super, so they are set again after
        // recreation.
        if(savedInstanceState!=null)
            _lastScales = savedInstanceState.getParcelable("last_scales");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        _goodsViewModel = ViewModelProviders.of(this).get(GoodsViewModel.class);
        // Each emission is added to the adapter. After an add, position list.size() is selected;
        // with 4 goods that is position 4. Otherwise the restored index is applied.
        _goodsViewModel.getAllGoods().observe(this, list -> {
            if(list == null) return;
            _listGoodsAdapter.addAll(list);
            if(_toLast) {
                _toLast = false;
                _goodsSpinner.setSelection(list.size());
            }
            else if(_lastGoodIndex>-1)
                _goodsSpinner.setSelection(_lastGoodIndex);
        });
        _companiesViewModel = ViewModelProviders.of(this).get(CompaniesViewModel.class);
        _companiesViewModel.getAllCompanies().observe(this, list -> {
            if(list == null) return;
            _listCompaniesAdapter.addAll(list);
            if(_toLast) {
                _toLast = false;
                _companySpinner.setSelection(list.size());
            }
            else if(_lastCompanyIndex>-1)
                _companySpinner.setSelection(_lastCompanyIndex);
        });
        SettingsViewModel settingsViewModel = ViewModelProviders.of(this).get(SettingsViewModel.class);
        // Emissions that arrive before the journal listener exists are ignored, and the value is
        // kept in _noJournal.
        settingsViewModel.getNoJournal().observe(this, b -> {
            if(b==null || _addJournalListener == null)
                return;
            _noJournal = b;
            _addJournalListener.setNoJournal(_noJournal);
        });

        // Each scales list emission replaces the contents of the choose dialog's adapter.
        _scalesModel = ViewModelProviders.of(this).get(ScalesViewModel.class);
        _scalesModel.getAllScales().observe(this, scalesList -> _scalesChooseAdapter.setSC(scalesList));
        // The view models are assigned before the super call.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if(savedInstanceState!=null) {
            // Restores the weighed list, and the save button is enabled only when the list is not
            // empty. The spinner indices are stored for the observers, and the weight text
            // defaults to "0".
            List<Weight> list = savedInstanceState.getParcelableArrayList("weight_list");
            _weightListAdapter.setWeightList(list);
            if (_saveButton != null)
                _saveButton.setEnabled(list != null && list.size() > 0);
            _lastGoodIndex = savedInstanceState.getInt("goods_list_index");
            _lastCompanyIndex = savedInstanceState.getInt("company_list_index");
            _weightText.setText(savedInstanceState.getString("last_weight_value", "0"));
            if(_chosenScalesView!=null && _lastScales!=null)
                _chosenScalesView.setText(_lastScales.getScalesName());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The keys written here must match those read in onViewCreated and onViewStateRestored.
        bundle.putParcelable("last_scales", _lastScales);
        bundle.putParcelableArrayList("weight_list", (ArrayList<Weight>)_weightListAdapter.getAll());
        bundle.putInt("goods_list_index", _goodsSpinner.getSelectedItemPosition());
        bundle.putInt("company_list_index", _companySpinner.getSelectedItemPosition());
        bundle.putString("last_weight_value", _weightText.getText().toString().trim());
    }

    @Override
    public void onDestroyView() {
        // The worker is stopped while the views still exist, so the handler no longer receives
        // replies for this screen.
        stopTheThread();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        _setNullMenuItem = menu.findItem(R.id.set_null);
        // When the menu is built, the zero item is enabled only if a worker thread is alive.
        enableNull(_scalesThread != null && _scalesThread.isAlive());
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.scales_menu:
                openScalesChooseView();
                return true;
            case R.id.set_null:
                setNullScales();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dismissGoodButton:
                // Dismissing a good or company returns its spinner to position 0.
                _goodsSpinner.setSelection(0);
                break;
            case R.id.dismissCompanyButton:
                _companySpinner.setSelection(0);
                break;
            case R.id.weighButton:
                // Overweight and unstable readings are refused with a toast. An accepted record is
                // stamped with the current time and enables saving.
                if(_lastGetWeight!=null) {
                    if(_lastGetWeight.isOverweight()){
                        Toast.makeText(getContext(), getResources().getText(R.string.overweight_msg), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(!_lastGetWeight.isStable()){
                        Toast.makeText(getContext(), getResources().getText(R.string.no_stable_msg), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Goods selectedGood = (Goods) _goodsSpinner.getSelectedItem();
                    Companies selectedCompany = (Companies)_companySpinner.getSelectedItem();
                    // "Unknown" is used as the name when no scales have been chosen.
                    String scalesName = _lastScales != null ? _lastScales.getScalesName() : "Unknown";
                    Weight lastWeight = new Weight(Calendar.getInstance().getTime(), _lastGetWeight.get_weight(), selectedGood.getGoodName(), selectedCompany.getCompanyName(), scalesName);
                    _weightListAdapter.addWeight(lastWeight);
                    _saveButton.setEnabled(true);
                }
                break;
            case R.id.chosenScales:
                openScalesChooseView();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.toggleScalesOnButton) {
            if (isChecked) {
                // With no scales chosen, setChecked(false) calls this method again with false.
                // Since _scalesThread is null, that nested call only updates the buttons before
                // this call returns.
                if (_lastScales == null) {
                    Toast.makeText(getContext(), getResources().getText(R.string.scales_list_empty), Toast.LENGTH_SHORT).show();
                    buttonView.setChecked(false);
                    return;
                }
                String scalesHost = _lastScales.getScalesHost();
                int scalesPort = _lastScales.getScalesPort();
                int scalesAddress = _lastScales.getScalesNum();
                int ticks = _lastScales.getTickRange();
                // The handler carries the readings, and this fragment receives the connect,
                // disconnect, error and weight-group callbacks.
                _scalesThread = new ScalesTCPThread(scalesHost, scalesPort, scalesAddress, ticks, _getWeightHandler, this);
                _scalesThread.start();
                if(_setNullMenuItem!=null)
                    enableNull(true);
            } else if (_scalesThread!=null) {
                // The toggle is locked for 300 ms while the worker shuts down, so it cannot be
                // switched straight back on.
                buttonView.setEnabled(false);
                _batteryStatusText.setText(R.string.off);
                new Handler().postDelayed(() -> buttonView.setEnabled(true), 300);
                stopTheThread();
                dismissWeight();
            }
            // Both branches reduce to "the list is empty", whatever the toggle state. For example,
            // 2 records give false, so the save button is enabled.
            boolean saveDisabled = (!isChecked || _weightListAdapter.getItemCount() <= 0) && (isChecked || _weightListAdapter.getItemCount() <= 0);
            _saveButton.setEnabled(!saveDisabled);
            // Weighing is possible only while the toggle is on.
            _weighButton.setEnabled(isChecked);
        }
    }

    @Override
    public void onConnected() {
        if(getContext()!=null)
            Toast.makeText(getContext(), getResources().getText(R.string.scales_connected), Toast.LENGTH_SHORT).show();
        // Sends the first request after connecting; later requests are queued by the handler after
        // each reply.
        _scalesThread.getWeightScales();
    }

    @Override
    public void onDisconnected() {
        if(getContext()!=null)
            Toast.makeText(getContext(), getResources().getText(R.string.scales_disconnected), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(String errMsg) {
        if(getContext()!=null)
            Toast.makeText(getContext(), getResources().getText(R.string.error)+" "+errMsg, Toast.LENGTH_LONG).show();
    }

    /**
     * Reads the settings once from the activity-scoped view model. The observer removes itself
     * after the first emission, null or not, and forwards the first settings row together with the
     * groups.
     */
    @Override
    public void onSendWeightGroups(SparseArray<WeightGroup> wg) {
        _lastGroups = wg;
        final SettingsViewModel settingsViewModel = ViewModelProviders.of(getActivity()).get(SettingsViewModel.class);
        settingsViewModel.getAllSettings().observe(this, s->{
            if(s!=null) {
                Settings set = s.get(0);
                if(basicDelegate!=null)
                    basicDelegate.onSendWeightGroups(set, _lastGroups);
            }
            settingsViewModel.getAllSettings().removeObservers(this);
        });
    }

    @Override
    public void onSelectScales(Scales s) {
        // Picking the same object only closes the dialog. A different choice resets the error run
        // and, if weighing is on, switches the toggle off and on again, so the worker reconnects
        // to the new host and port.
        if(_lastScales == s)
            _scAlertDialog.dismiss();
        else {
            _lastScales = s;
            _errorTicks = 0;
            if(_scalesThread!=null && _weightToggleButton!=null && _weightToggleButton.isChecked()){
                _weightToggleButton.setChecked(false);
                _weightToggleButton.setChecked(true);
            }
            _chosenScalesView.setText(s.getScalesName());
            _scAlertDialog.dismiss();
        }
    }

    @Override
    public void onChangeScales(Scales s) {
        // Fills the reused edit form with the current values; the save button writes the changes
        // back through _scalesModel.
        if(_scalesEditView.getParent() != null)
            ((ViewGroup)_scalesEditView.getParent()).removeView(_scalesEditView);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(_scalesEditView);
        EditText name = _scalesEditView.findViewById(R.id.scalesNameVal);
        EditText host = _scalesEditView.findViewById(R.id.scalesHostVal);
        EditText port = _scalesEditView.findViewById(R.id.scalesPortVal);
        EditText ticks = _scalesEditView.findViewById(R.id.tickRangeVal);
        EditText tickerror = _scalesEditView.findViewById(R.id.tickErrorVal);
        name.setText(s.getScalesName());
        host.setText(s.getScalesHost());
        port.setText(String.valueOf(s.getScalesPort()));
        ticks.setText(String.valueOf(s.getTickRange()));
        tickerror.setText(String.valueOf(s.getTickError()));

        builder.setTitle(R.string.change_scales_dialog_message);
        builder.setPositiveButton(R.string.save, new OnAddOrEditScalesClickListener(_scalesEditView, _scalesModel, s));
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    @Override
    public void onGoodAdded() {
        // The next goods or companies emission selects the newly added entry instead of the saved
        // index.
        _toLast = true;
    }

    @Override
    public void onCompanyAdded() {
        _toLast = true;
    }
}
