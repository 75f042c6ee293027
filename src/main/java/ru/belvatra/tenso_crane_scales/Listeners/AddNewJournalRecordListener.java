/*
 * Saves every weight currently in the weight list as one journal group. onClick asks for a group
 * name. On OK it inserts a Common_Journal stamped with the current time, and makes this object the
 * view model's delegate. The view model later calls onResult with the new record's id. onResult
 * turns each adapter weight into a Journal row that carries that id and inserts all rows at once.
 * When _noJournal is set, it also hands a single WeightGroup to the delegate, then clears the
 * list. onClick must run before onResult, because it sets _rva and _groupName, which onResult
 * reads.
 */
package ru.belvatra.tenso_crane_scales.Listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import ru.belvatra.tenso_crane_scales.Adapters.WeightRecyclerAdapter;
import ru.belvatra.tenso_crane_scales.Database.Common_Journal;
import ru.belvatra.tenso_crane_scales.Database.Journal;
import ru.belvatra.tenso_crane_scales.Items.Weight;
import ru.belvatra.tenso_crane_scales.Items.WeightGroup;
import ru.belvatra.tenso_crane_scales.R;
import ru.belvatra.tenso_crane_scales.Views.Common_JournalViewModel;
import ru.belvatra.tenso_crane_scales.Views.JournalViewModel;

public class AddNewJournalRecordListener implements View.OnClickListener,
        Common_JournalViewModel.Common_JournalViewModelDelegate {

    /**
     * Receives the just-saved weights packed as groups, only when _noJournal is true.
     */
    public interface AddNewJournalRecordDelegate {
        public void onSendWeightGroups(SparseArray<WeightGroup> weights);
    }

    private AddNewJournalRecordDelegate _del;
    private Activity _a;
    /**
     * Set on OK and read later in onResult; it may be an empty string.
     */
    private String _groupName;
    private WeightRecyclerAdapter _rva;
    /**
     * When true, onResult also forwards the saved weights to the delegate as a WeightGroup.
     */
    private boolean _noJournal;

    public AddNewJournalRecordListener(Activity a, AddNewJournalRecordDelegate del, boolean noJournal) {
        _a = a;
        _del = del;
        _noJournal = noJournal;
    }

    public void setNoJournal(boolean noJournal) {
        _noJournal = noJournal;
    }

    @Override
    public void onClick(View view) {
        // The adapter is captured at click time and reused in onResult, so the rows saved are
        // whatever the list holds when the insert result arrives.
        _rva = (WeightRecyclerAdapter) ((RecyclerView) _a.findViewById(R.id.weightRecyclerView)).getAdapter();

        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        // Get the layout inflater
        LayoutInflater inflater = _a.getLayoutInflater();
        View v = inflater.inflate(R.layout.add_new_journal_record_layout, null);
        builder.setView(v);
        builder.setTitle(R.string.add_journal_record_dialog_message);
        final EditText groupNameText = v.findViewById(R.id.groupNameText);
        builder.setPositiveButton(R.string.ok, (dialog, id) -> {
            // User clicked OK button
            Common_JournalViewModel cjvm = ViewModelProviders.of((FragmentActivity) _a)
                    .get(Common_JournalViewModel.class);
            // Registers this listener so that onResult receives the id of the inserted record.
            cjvm.setDelegate(this);
            _groupName = groupNameText.getText().toString().trim();
            Common_Journal common_journal = new Common_Journal();
            // Stored as epoch milliseconds from the current moment.
            common_journal.setWeightDate(Calendar.getInstance().getTime().getTime());
            common_journal.setGroupName(_groupName);
            //After insert creates example of Journal and when all added calls onResult
            cjvm.insert(this, common_journal);
        });
        builder.setNegativeButton(R.string.cancel, null);

        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(dialogInterface -> {
            InputMethodManager imm =
                    (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(groupNameText, InputMethodManager.SHOW_IMPLICIT);
        });

        dialog.show();
    }

    // Called with the id of the inserted common journal record; stores the listed weights under it
    @Override
    public void onResult(Long id) {
        // The array is sized once from the item count; the loop reads the count again, so the list
        // must not change in between.
        Journal[] gj = new Journal[_rva.getItemCount()];
        Weight weight;
        Journal journal;
        for (int i = 0; i < _rva.getItemCount(); i++) {
            weight = _rva.weightAt(i);
            journal = new Journal();
            journal.setGoodName(weight.get_good());
            journal.setCompanyName(weight.get_company());
            journal.setWeight(weight.get_weight());
            journal.setWeightDate(weight.get_weightDateTime().getTime());
            // The Long id is narrowed to int; intValueExact throws ArithmeticException for an id
            // beyond the int range, such as 3000000000.
            journal.setCommon_journal_id(BigDecimal.valueOf(id).intValueExact());
            journal.setScales_name(weight.get_scalesName());
            gj[i] = journal;
        }

        JournalViewModel jm = ViewModelProviders.of((FragmentActivity) _a).get(JournalViewModel.class);
        // All rows go to the view model in one call, each linked to the same common journal id.
        jm.insert(gj);

        if (_noJournal) {
            SparseArray<WeightGroup> weights = new SparseArray<WeightGroup>();

            // The group date is the moment onResult runs, not the time of any single weight.
            String date = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(Calendar.getInstance().getTime());
            // An empty group name is shown as "None".
            WeightGroup group = new WeightGroup(date, _groupName.isEmpty() ? "None" : _groupName);
            group.addWeights(_rva.getAll());
            // Exactly one group is sent, always under key 0.
            weights.put(0, group);
            _del.onSendWeightGroups(weights);
        }

        // The list is cleared last, after both the Journal rows and the group have been built from
        // its contents.
        _rva.clearAll();
    }
}
