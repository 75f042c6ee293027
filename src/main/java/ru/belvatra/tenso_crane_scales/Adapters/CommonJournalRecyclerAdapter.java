/*
 * Shows the journal groups in a RecyclerView, one row per group with its id, formatted weight date
 * and name. Each holder reports row taps to the adapter through CommonJournalHolderClickDelegate.
 * The adapter forwards them, together with send-button taps, to the outer
 * CommonJournalClickDelegate. Deletions, whether from the confirmed remove dialog or from
 * removeGroup, go to the view model, and the shown list changes only when setCJ is given a new
 * list.
 */
package ru.belvatra.tenso_crane_scales.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import ru.belvatra.tenso_crane_scales.Database.Common_Journal;
import ru.belvatra.tenso_crane_scales.R;
import ru.belvatra.tenso_crane_scales.Views.Common_JournalViewModel;

public class CommonJournalRecyclerAdapter extends RecyclerView.Adapter<CommonJournalRecyclerAdapter.CommonJournalViewHolder> implements CommonJournalHolderClickDelegate
{
    /**
     * Implemented by the screen hosting the list; the adapter calls it only after it has been set
     * through setCjDelegate.
     */
    public interface CommonJournalClickDelegate{
        void openJournalGroup(int idGroup, String groupName);
        void sendJournalGroup(int idGroup, String groupName, String dateTime);
    }

    private CommonJournalClickDelegate _cjDelegate;
    private final LayoutInflater _mInflater;

    private Common_JournalViewModel _cjModel;
    /**
     * Null until the first non-null list arrives in setCJ; while it is null, the list shows zero
     * rows.
     */
    private List<Common_Journal> _commonJournalList;

    public CommonJournalRecyclerAdapter(Context context, Common_JournalViewModel cjModel) {
        this._mInflater = LayoutInflater.from(context);
        this._cjModel = cjModel;
    }

    public void setCjDelegate(CommonJournalClickDelegate cjDelegate){
        this._cjDelegate = cjDelegate;
    }

    public List<Common_Journal> cjList(){
        return this._commonJournalList;
    }

    /**
     * A null argument is ignored, so the previous list stays on screen.
     */
    public void setCJ(List<Common_Journal> commonJournalList){
        if(commonJournalList != null){
            this._commonJournalList = commonJournalList;
            notifyDataSetChanged();
        }
    }

    /**
     * Deletes, through the view model, only the first group whose uid equals idGroup; if none
     * matches, nothing happens. The displayed list itself is not touched here.
     */
    public void removeGroup(int idGroup){
        for(Common_Journal cj : this._commonJournalList){
            if(cj.getUid() == idGroup){
                _cjModel.delete(cj);
                break;
            }
        }
    }

    @Override
    public CommonJournalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = _mInflater.inflate(R.layout.common_journal_item_layout, parent, false);
        CommonJournalViewHolder out = new CommonJournalViewHolder(itemView);
        out.setHolderDelegate(this);
        return out;
    }

    @Override
    public void onBindViewHolder(CommonJournalViewHolder holder, int position) {
        if (_commonJournalList != null) {
            Common_Journal current = _commonJournalList.get(position);
            holder.cjIdentifyVal.setText(String.valueOf(current.getUid()));
            // The weight date is taken as milliseconds since the epoch.
            holder.cjDateTimeVal.setText(DateFormat.format("dd.MM.yyyy HH:mm:ss", new Date(current.getWeightDate())).toString());
            holder.cjGroupNameVal.setText(current.getGroupName());
        } else {
            // Covers the case of data not being ready yet.
            holder.cjIdentifyVal.setText("");
            holder.cjDateTimeVal.setText("");
            holder.cjGroupNameVal.setText("");
        }
    }

    @Override
    public int getItemCount() {
        if (_commonJournalList != null)
            return _commonJournalList.size();
        else return 0;
    }

    @Override
    public void openJournalGroup(int idGroup, String groupName) {
        if(this._cjDelegate != null){
            this._cjDelegate.openJournalGroup(idGroup, groupName);
        }
    }

    public class CommonJournalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CommonJournalHolderClickDelegate _del;

        private final TextView cjIdentifyVal;
        private final TextView cjDateTimeVal;
        private final TextView cjGroupNameVal;
        private final Button cjRemoveButton;
        private final Button cjSendButton;

        private CommonJournalViewHolder(View itemView) {
            super(itemView);
            // A tap anywhere on the row goes to onClick; the two buttons have their own listeners.
            itemView.setOnClickListener(this);
            cjIdentifyVal = itemView.findViewById(R.id.cj_identifyVal);
            cjDateTimeVal = itemView.findViewById(R.id.cj_dateTimeVal);
            cjGroupNameVal = itemView.findViewById(R.id.cj_groupNameVal);
            cjRemoveButton = itemView.findViewById(R.id.cj_removeButton);
            cjSendButton = itemView.findViewById(R.id.cj_sendButton);
            cjRemoveButton.setOnClickListener(v -> {
                // getAdapterPosition is negative (RecyclerView.NO_POSITION) while the holder has
                // no valid position, for example during removal, and such taps are ignored.
                if(getAdapterPosition() < 0)
                    return;
                Common_Journal group = _commonJournalList.get(getAdapterPosition());

                AlertDialog.Builder ad = new AlertDialog.Builder(v.getContext());
                ad.setTitle(v.getResources().getString(R.string.remove_dialog_title));
                ad.setMessage(v.getResources().getString(R.string.remove_dialog_message));
                // The group tapped is deleted, even if the list changed while the dialog was open.
                ad.setPositiveButton(R.string.ok, (dialog, which) -> _cjModel.delete(group));
                ad.setNegativeButton(R.string.cancel, null);
                ad.show();
            });
            cjSendButton.setOnClickListener(v -> {
                if(_cjDelegate != null){
                    // The id, name and date are read back from the texts set in onBindViewHolder,
                    // so the date goes out in the dd.MM.yyyy HH:mm:ss form and the id is parsed
                    // back from its decimal text.
                    _cjDelegate.sendJournalGroup(Integer.valueOf(cjIdentifyVal.getText().toString()), cjGroupNameVal.getText().toString(), cjDateTimeVal.getText().toString());
                }
            });
        }

        public void setHolderDelegate(CommonJournalHolderClickDelegate del){
            this._del = del;
        }

        @Override
        public void onClick(View v) {
            // The group is looked up by the holder's position at tap time, not by what was bound
            // earlier.
            if(_del != null && getAdapterPosition() >= 0){
                int idGr = _commonJournalList.get(getAdapterPosition()).getUid();
                String grName  = _commonJournalList.get(getAdapterPosition()).getGroupName();
                _del.openJournalGroup(idGr, grName);
            }
        }
    }
}
