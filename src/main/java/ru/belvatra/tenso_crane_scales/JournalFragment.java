/*
 * Journal tab: two read-only date fields pick a range, and the common journal view model returns
 * the weighing groups in it, which fill the group list and rebuild _weightGroupMap keyed by group
 * uid. That rebuild then asks the journal view model for export rows of those groups, and the
 * export observer attaches each row as a Weight to its group. Send-all confirms and then calls
 * sendGroups, which passes the map and the first Settings row to basicDelegate; a single-group
 * send sets _singleSend so the export observer sends once rows arrive. Both view models must be
 * fetched before super.onActivityCreated, whose hooks hand them to adapters.
 */
package ru.belvatra.tenso_crane_scales;

import android.app.DatePickerDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import ru.belvatra.tenso_crane_scales.Adapters.CommonJournalRecyclerAdapter;
import ru.belvatra.tenso_crane_scales.Adapters.JournalRecyclerAdapter;
import ru.belvatra.tenso_crane_scales.Database.Common_Journal;
import ru.belvatra.tenso_crane_scales.Database.Journal;
import ru.belvatra.tenso_crane_scales.Database.Settings;
import ru.belvatra.tenso_crane_scales.Items.Weight;
import ru.belvatra.tenso_crane_scales.Items.WeightGroup;
import ru.belvatra.tenso_crane_scales.Views.Common_JournalViewModel;
import ru.belvatra.tenso_crane_scales.Views.JournalViewModel;
import ru.belvatra.tenso_crane_scales.Views.SettingsViewModel;

public class JournalFragment extends BasicWorkFragment implements View.OnClickListener,
        CommonJournalRecyclerAdapter.CommonJournalClickDelegate,
        JournalRecyclerAdapter.JournalRecycleDelegate
{
    private EditText _fromDateEdit;
    private EditText _tillDateEdit;
    private DatePickerDialog _fromDatePicker;
    private DatePickerDialog _tillDatePicker;
    /**
     * Dialog content inflated once without a parent and reused for every group opened by
     * openJournalGroup.
     */
    private View _weightGroupView;
    private RecyclerView _cjRecView;
    private Button _sendAllButton;
    private Button _removeAllButton;
    private CommonJournalRecyclerAdapter _cjRecAdapter;
    private JournalRecyclerAdapter _jRecAdapter;
    private Common_JournalViewModel _commonJournalModel;
    private JournalViewModel _journalModel;
    /**
     * Last group dialog shown, kept so removeGroup can dismiss it.
     */
    private AlertDialog _jAlertDialog;
    /**
     * True only between sendJournalGroup and the next delivered export list; it tells that
     * observer to send instead of just filling groups.
     */
    private boolean _singleSend = false;

    /**
     * Day-precision pattern used both to show and to parse the date fields, so parsing any field
     * text yields midnight at the start of that day in the default time zone.
     */
    private SimpleDateFormat _dtFormatter = new SimpleDateFormat("dd.MM.yyyy");
    /**
     * Group uid to WeightGroup, shared by both observers and sendGroups; replaced on every common
     * journal delivery and by sendJournalGroup.
     */
    private SparseArray<WeightGroup> _weightGroupMap = new SparseArray<>();

    private DatePickerDialog.OnDateSetListener _fromListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            // The calendar keeps the current time of day, but formatting to the day pattern drops
            // it; updateDates then re-queries with both fields.
            Calendar cal = Calendar.getInstance();
            cal.set(year, month, dayOfMonth);
            _fromDateEdit.setText(_dtFormatter.format(cal.getTime()));
            updateDates();
        }
    };

    private DatePickerDialog.OnDateSetListener _tillListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            Calendar cal = Calendar.getInstance();
            cal.set(year, month, dayOfMonth);
            _tillDateEdit.setText(_dtFormatter.format(cal.getTime()));
            updateDates();
        }
    };

    /**
     * Re-queries groups for the shown range; results arrive through the observer registered in
     * onActivityCreated. If the from text fails to parse, both dates stay null, and if only the
     * till text fails, till stays null; the query still runs with those values.
     */
    private void updateDates() {
        Date dateFrom = null;
        Date dateTill = null;

        try {
            dateFrom = _dtFormatter.parse(_fromDateEdit.getText().toString().trim());
            dateTill = _dtFormatter.parse(_tillDateEdit.getText().toString().trim());
        } catch (ParseException pex) {
            pex.printStackTrace();
        }

        // Skipped while the view model has not been fetched yet.
        if (_commonJournalModel != null)
            _commonJournalModel.getAllCommonJournal(dateFrom, dateTill);
    }

    /**
     * Sends the current group map with the first stored settings row. Nothing is sent when
     * settings are null or not stored yet, or no delegate is set.
     */
    private void sendGroups() {
        SettingsViewModel sViewModel = ViewModelProviders.of(getActivity()).get(SettingsViewModel.class);
        sViewModel.getAllSettings().observe(this, settings -> {
            if (settings != null && !settings.isEmpty()) {
                Settings set = settings.get(0);
                if (basicDelegate != null) {
                    basicDelegate.onSendWeightGroups(set, _weightGroupMap);

                }
            }
            // The observer removes itself after its first delivery, so each call sends at most
            // once; without this, every later settings change would send the map again.
            sViewModel.getAllSettings().removeObservers(this);
        });
    }

    @Override
    void findViewsById() {
        // Настройка текстовых полей дат + слушателей дат
        _fromDateEdit = getActivity().findViewById(R.id.dateFromVal);
        // A null key listener stops typing, so the date changes only through the picker and the
        // text stays parseable by _dtFormatter.
        _fromDateEdit.setKeyListener(null);
        _fromDateEdit.setOnClickListener(this);

        _tillDateEdit = getActivity().findViewById(R.id.dateTillVal);
        _tillDateEdit.setKeyListener(null);
        _tillDateEdit.setOnClickListener(this);

        _cjRecView = getActivity().findViewById(R.id.commonJournalView);

        _sendAllButton = getActivity().findViewById(R.id.sendAllButton);
        _sendAllButton.setOnClickListener(this);

        _removeAllButton = getActivity().findViewById(R.id.clearJournalButton);
        _removeAllButton.setOnClickListener(this);
    }

    @Override
    void generateAdapters() {
        // Reads both view models, which is why onActivityCreated fetches them before calling
        // super.
        _cjRecView.setLayoutManager(new LinearLayoutManager(getContext()));
        _cjRecAdapter = new CommonJournalRecyclerAdapter(getContext(), _commonJournalModel);
        _cjRecAdapter.setCjDelegate(this);
        _cjRecView.setAdapter(_cjRecAdapter);
        // This adapter is not attached here; onActivityCreated puts it on the list inside the
        // reusable dialog view.
        _jRecAdapter = new JournalRecyclerAdapter(getContext(), _journalModel);
        _jRecAdapter.setJournalRecDelegate(this);
    }

    @Override
    void generateListeners() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with no parent so it can later be set as a dialog's content.
        _weightGroupView = inflater.inflate(R.layout.journal_base_layout, null);

        return inflater.inflate(R.layout.fragment_journal, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        _commonJournalModel = ViewModelProviders.of(this.getActivity()).get(Common_JournalViewModel.class);

        _commonJournalModel.get_medListJournal().observe(this, common_journals -> {
            // The adapter is created later in this method by super.onActivityCreated; the check
            // covers any delivery before that.
            if (_cjRecAdapter != null)
                _cjRecAdapter.setCJ(common_journals);

            // Cleared first so groups outside the new range do not linger; with an empty list the
            // map stays empty and no export query runs.
            _weightGroupMap.clear();
            if (common_journals != null && common_journals.size() > 0) {
                // Uids are collected in list order: groups with uids 4, 7 and 9 produce the query
                // array {4, 7, 9}.
                int[] groupIds = new int[common_journals.size()];
                for(int i = 0; i < common_journals.size(); i++) {
                    Common_Journal journal = common_journals.get(i);

                    String dateFormatted = DateFormat.format("dd.MM.yyyy HH:mm:ss",
                            new Date(journal.getWeightDate())).toString();

                    _weightGroupMap.put(journal.getUid(),
                            new WeightGroup(dateFormatted, journal.getGroupName()));

                    groupIds[i] = journal.getUid();
                }
                // _journalModel is assigned just below, but observer callbacks only run after the
                // fragment starts, so it is set by then.
                _journalModel.getJournalForExportByGroup(groupIds);
            }
        });

        _journalModel = ViewModelProviders.of(this.getActivity()).get(JournalViewModel.class);

        _journalModel.get_medListJournal()
                .observe(this, journals -> _jRecAdapter.setJL(journals));

        // Export rows are appended only to groups present in the map; a row whose
        // common_journal_id has no entry is skipped.
        _journalModel.get_medExportListJournal().observe(this, journals -> {
            if (journals != null) {
                for(int i = 0; i < journals.size(); i++) {
                    Journal journal = journals.get(i);

                    if (_weightGroupMap.indexOfKey(journal.getCommon_journal_id()) > -1) {

                        Date date = new Date(journal.getWeightDate());
                        Weight weight = new Weight(date, journal.getWeight(),
                                journal.getGoodName(), journal.getCompanyName(), journal.getScales_name());

                        _weightGroupMap.get(journal.getCommon_journal_id())
                                .addWeight(weight);
                    }
                }

                if (_singleSend) {
                    // The flag is cleared before sending so a later range refresh does not trigger
                    // another send.
                    _singleSend = false;
                    sendGroups();
                }
            }
        });

        // Both pickers start on today; onClick moves them to the shown date before showing.
        _fromDatePicker = new DatePickerDialog(getContext(), _fromListener,
                Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

        _tillDatePicker = new DatePickerDialog(getContext(), _tillListener,
                Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

        // Runs findViewsById, generateListeners and generateAdapters; it must follow the view
        // model fetches above and precede the next lines, which need _jRecAdapter.
        super.onActivityCreated(savedInstanceState);

        // The single-group list lives in the detached dialog view, not in the fragment layout.
        RecyclerView jRecView = _weightGroupView.findViewById(R.id.journalView);

        jRecView.setLayoutManager(new LinearLayoutManager(getContext()));

        jRecView.setAdapter(_jRecAdapter);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Runs after onActivityCreated, so the date fields and _commonJournalModel are already
        // set.
        super.onViewStateRestored(savedInstanceState);

        // Default range runs from midnight today until the same time tomorrow.
        Calendar tmpCalendar = Calendar.getInstance();
        tmpCalendar.set(Calendar.HOUR_OF_DAY, 0);
        tmpCalendar.set(Calendar.MINUTE, 0);
        tmpCalendar.set(Calendar.SECOND, 0);
        tmpCalendar.set(Calendar.MILLISECOND, 0);

        Date from = tmpCalendar.getTime();

        // Till keeps the current time: at 15:30 the first query ends at 15:30 tomorrow, while the
        // till field shows only tomorrow's day, so a later updateDates reparses it to midnight
        // tomorrow.
        tmpCalendar = Calendar.getInstance();
        tmpCalendar.add(Calendar.DAY_OF_MONTH, 1);
        Date till = tmpCalendar.getTime();

        // Saved strings replace the defaults; a date that fails to parse keeps its default, while
        // the field still shows the saved text.
        if (savedInstanceState != null) {
            _fromDateEdit.setText(savedInstanceState.getString("from_date"));
            _tillDateEdit.setText(savedInstanceState.getString("till_date"));

            try {
                from = _dtFormatter.parse(_fromDateEdit.getText().toString().trim());
                till = _dtFormatter.parse(_tillDateEdit.getText().toString().trim());
            } catch (ParseException pex) {
                pex.printStackTrace();
            }
        } else {
            _fromDateEdit.setText(_dtFormatter.format(from));
            _tillDateEdit.setText(_dtFormatter.format(till));
        }

        // Loads groups for the range; the common journal observer then fills the list and map.
        _commonJournalModel.getAllCommonJournal(from, till);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        String fromDateStr = _fromDateEdit.getText().toString().trim();
        String tillDateStr = _tillDateEdit.getText().toString().trim();


        // An empty from field is saved as today and an empty till field as tomorrow, matching the
        // defaults shown on first start.
        if (fromDateStr.isEmpty()) {
            fromDateStr = _dtFormatter.format(Calendar.getInstance().getTime());
        }

        if (tillDateStr.isEmpty()) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_MONTH, 1);
            tillDateStr = _dtFormatter.format(cal.getTime());
        }

        outState.putString("from_date", fromDateStr);
        outState.putString("till_date", tillDateStr);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each date field opens its picker preset to the day the field currently shows.
            case R.id.dateFromVal:
                Date from = null;
                try {
                    from = _dtFormatter.parse(_fromDateEdit.getText().toString().trim());
                } catch (ParseException pex) {
                    pex.printStackTrace();
                }

                Calendar cal = Calendar.getInstance();
                cal.setTime(from);

                _fromDatePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH));

                _fromDatePicker.show();
                break;

            case R.id.dateTillVal:
                Date till = null;
                try {
                    till = _dtFormatter.parse(_tillDateEdit.getText().toString().trim());
                } catch (ParseException pex) {
                    pex.printStackTrace();
                }

                cal = Calendar.getInstance();
                cal.setTime(till);

                _tillDatePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH));

                _tillDatePicker.show();
                break;

            case R.id.sendAllButton:
                // The range is re-queried first, but results arrive asynchronously; sendGroups,
                // run only on OK, sends whatever the map holds at that moment.
                updateDates();

                android.app.AlertDialog.Builder msgBox = new android.app.AlertDialog.Builder(getContext());
                msgBox.setTitle(getResources().getString(R.string.confirmation));
                msgBox.setMessage(getResources().getString(R.string.send_all_confirmation));
                msgBox.setPositiveButton(R.string.ok, (dialog, which) -> {
                    sendGroups();
                });

                msgBox.setNegativeButton(R.string.cancel, null);
                msgBox.show();
                break;

            case R.id.clearJournalButton:
                android.app.AlertDialog.Builder msgBox2 = new android.app.AlertDialog.Builder(getContext());
                msgBox2.setTitle(getResources().getString(R.string.confirmation));
                msgBox2.setMessage(getResources().getString(R.string.delete_all_confirmation));
                msgBox2.setPositiveButton(R.string.ok,  (dialog, which) -> {
                    // Deletes every group currently in the group adapter, that is, the listed
                    // range.
                    _commonJournalModel.delete(_cjRecAdapter.cjList());
                });

                msgBox2.setNegativeButton(R.string.cancel, null);
                msgBox2.show();

                break;
        }
    }

    @Override
    public void openJournalGroup(int uid, String groupName) {
        // Loads the group's rows; they reach _jRecAdapter through the observer on
        // get_medListJournal.
        _journalModel.getJournalByGroup(uid);

        // A view can have only one parent, so the reused view is detached from the previous dialog
        // before this one takes it.
        if (_weightGroupView.getParent() != null) {
            ((ViewGroup)_weightGroupView.getParent()).removeView(_weightGroupView);
        }

        AlertDialog.Builder jGroupBox = new AlertDialog.Builder(getContext());
        jGroupBox.setView(_weightGroupView);

        TextView jGroupName = _weightGroupView.findViewById(R.id.jGroupNameVal);
        TextView jGroupNum = _weightGroupView.findViewById(R.id.jGroupNumVal);

        jGroupName.setText(groupName);
        jGroupNum.setText(String.valueOf(uid));

        _jAlertDialog = jGroupBox.create();
        _jAlertDialog.show();
    }

    @Override
    public void sendJournalGroup(int uid, String groupName, String groupDate) {
        // The map is replaced by this one group, so a send covers only it.
        _weightGroupMap.clear();
        WeightGroup group = new WeightGroup(groupDate, groupName);
        _weightGroupMap.put(uid, group);

        // Set before the request so the export observer attaches the rows and then calls
        // sendGroups.
        _singleSend = true;
        _journalModel.getJournalForExportByGroup(new int[]{ uid });
    }

    @Override
    public void removeGroup(int uid) {
        _cjRecAdapter.removeGroup(uid);
        // Also closes the dialog last opened by openJournalGroup.
        _jAlertDialog.dismiss();
    }
}
