/*
 * Lists weighing journal entries, each row showing date and time, good, company and weight, with a
 * remove button. Rows come from setJL. Removal asks for confirmation and then deletes through the
 * view model. When the deleted entry was the only row, its group id travels from the holder to
 * this adapter, which acts as the holder's JournalHolderDelegate, and on to the parent's
 * JournalRecycleDelegate set through setJournalRecDelegate.
 */
package ru.belvatra.tenso_crane_scales.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import ru.belvatra.tenso_crane_scales.Database.Journal;
import ru.belvatra.tenso_crane_scales.R;
import ru.belvatra.tenso_crane_scales.Views.JournalViewModel;

public class JournalRecyclerAdapter extends RecyclerView.Adapter<JournalRecyclerAdapter.JournalViewHolder> implements JournalHolderDelegate{
    private final LayoutInflater _mInflater;
    /**
     * Null until setJL receives a non-null list; getItemCount treats null as no rows.
     */
    private List<Journal> _journalList;

    private JournalViewModel _jModel;

    /**
     * The parent's callback for removing a group; while it is unset, group removals are dropped.
     */
    private JournalRecycleDelegate _recDelegate;

    public void setJournalRecDelegate(JournalRecycleDelegate del){
        _recDelegate = del;
    }

    public JournalRecyclerAdapter(Context context, JournalViewModel jModel){
        _mInflater = LayoutInflater.from(context);
        _jModel = jModel;
    }

    public void setJL(List<Journal> jl){
        // A null list is ignored, so the rows already shown stay on screen.
        if(jl != null){
            _journalList = jl;
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public JournalViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = _mInflater.inflate(R.layout.journal_item_layout, viewGroup, false);
        JournalViewHolder holder = new JournalViewHolder(itemView);
        // Links the holder back to this adapter, so a request to remove a group reaches
        // removeGroup below.
        holder.setHolderDelegate(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull JournalViewHolder viewHolder, int i) {
        if(_journalList != null){
            // The date is shown with a fixed pattern, for example 05.03.2021 14:07:09.
            Journal jCurrent = _journalList.get(i);
            // The value from getWeightDate is taken as epoch milliseconds.
            viewHolder.jDateTimeVal.setText(DateFormat.format("dd.MM.yyyy HH:mm:ss", new Date(jCurrent.getWeightDate())).toString());
            viewHolder.jGoodNameVal.setText(jCurrent.getGoodName());
            viewHolder.jCompanyNameVal.setText(jCurrent.getCompanyName());
            // The weight is shown through String.valueOf, with no unit or rounding added.
            viewHolder.jWeightVal.setText(String.valueOf(jCurrent.getWeight()));
        }
        else{
            viewHolder.jDateTimeVal.setText("");
            viewHolder.jGoodNameVal.setText("");
            viewHolder.jCompanyNameVal.setText("");
            viewHolder.jWeightVal.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return _journalList != null ? _journalList.size() : 0;
    }

    @Override
    public void removeGroup(int groupId) {
        // Forwards the holder's request unchanged.
        if(_recDelegate != null){
            _recDelegate.removeGroup(groupId);
        }
    }

    //интерфейс для взаимодействия с родителем
    public interface JournalRecycleDelegate{
        /**
         * Receives the common journal id of a group once its last remaining entry has been
         * deleted.
         */
        void removeGroup(int groupId);
    }

    public class JournalViewHolder extends RecyclerView.ViewHolder{
        private final TextView jDateTimeVal;
        private final TextView jGoodNameVal;
        private final TextView jCompanyNameVal;
        private final TextView jWeightVal;
        private final Button jRemoveButton;

        /**
         * Set to the adapter in onCreateViewHolder; if it is null, the group is never removed.
         */
        private JournalHolderDelegate holderDelegate;

        private JournalViewHolder(View itemView) {
            super(itemView);

            jDateTimeVal = itemView.findViewById(R.id.j_dateTimeVal);
            jGoodNameVal = itemView.findViewById(R.id.j_goodNameVal);
            jCompanyNameVal = itemView.findViewById(R.id.j_companyNameVal);
            jWeightVal = itemView.findViewById(R.id.j_weightVal);
            jRemoveButton = itemView.findViewById(R.id.j_removeButton);

            jRemoveButton.setOnClickListener(v -> {
                // A position of -1 means the holder is not bound to a current row, so the tap is
                // ignored.
                int pos = getAdapterPosition();
                if(pos < 0){
                    return;
                }
                // The entry is read when the button is tapped, so OK deletes this object even if
                // rows shift before it is pressed.
                Journal journal = _journalList.get(pos);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getContext());
                alertDialogBuilder.setTitle(v.getResources().getString(R.string.remove_dialog_title));
                String message = v.getResources().getString(R.string.remove_dialog_message);
                // Chooses the message when the entry is the only row; for example, with a list of
                // size 1 the dialog warns with remove_last_weight_dialog_message.
                if(_journalList.size() == 1){
                    message = v.getResources().getString(R.string.remove_last_weight_dialog_message);
                }

                alertDialogBuilder.setMessage(message);
                alertDialogBuilder.setPositiveButton(R.string.ok, (dialog, which) -> {
                    // The group id is read before delete, while the last row is still in the list.
                    // It stays 0 when other rows remain, or when the row tapped is gone already.
                    int groupId = 0;
                    // Compared by uid at the moment OK is pressed: if another row was removed
                    // meanwhile and one different entry is left, no group is removed.
                    if(_journalList.size() == 1 && _journalList.get(0).getUid() == journal.getUid()){
                        groupId =  _journalList.get(0).getCommon_journal_id();
                    }
                    // removeGroup is called right after delete is requested, before the refreshed
                    // list reaches setJL.
                    _jModel.delete(journal);

                    if(groupId != 0 && holderDelegate != null){
                        //если осталась одна подгруппа с весами, то удаляем родительскую группу
                        holderDelegate.removeGroup(groupId);
                    }
                });
                // Cancel only dismisses the dialog.
                alertDialogBuilder.setNegativeButton(R.string.cancel, null);
                AlertDialog alert = alertDialogBuilder.create();
                alert.show();
            });
        }


        public void setHolderDelegate(JournalHolderDelegate del){
            holderDelegate = del;
        }
    }
}
