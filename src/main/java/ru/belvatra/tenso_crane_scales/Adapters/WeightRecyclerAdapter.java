/*
 * Keeps the weighings in a list held in memory by the adapter, shown one row each with date text,
 * good, company and weight. Callers add entries one at a time with addWeight, replace the list
 * with setWeightList, empty it with clearAll, and read it with getAll or weightAt. Each change
 * redraws every row. A row's remove button asks for confirmation, then removes the entry from the
 * list and updates the hosting Activity's save button.
 */
package ru.belvatra.tenso_crane_scales.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.belvatra.tenso_crane_scales.Items.Weight;
import ru.belvatra.tenso_crane_scales.R;

public class WeightRecyclerAdapter extends RecyclerView.Adapter<WeightRecyclerAdapter.WeightsViewHolder> {
    private final LayoutInflater _mInflater;

    /**
     * Starts as an empty ArrayList. After setWeightList it is the caller's own list, which
     * addWeight, clearAll and row removal then change in place.
     */
    private List<Weight> _weightList;

    public WeightRecyclerAdapter(Context context){
        _mInflater = LayoutInflater.from(context);
        _weightList = new ArrayList<>();
    }

    @NonNull
    @Override
    public WeightsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = _mInflater.inflate(R.layout.weight_item_layout, viewGroup, false);
        return new WeightsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull WeightsViewHolder holder, int i) {
        if(_weightList != null){
            Weight current = _weightList.get(i);
            holder.dateTimeVal.setText(current.getStringDate());
            holder.goodVal.setText(current.get_good());
            holder.companyVal.setText(current.get_company());
            holder.weightVal.setText(String.valueOf(current.get_weight()));
        }
        else{
            holder.dateTimeVal.setText("");
            holder.goodVal.setText("");
            holder.companyVal.setText("");
            holder.weightVal.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return _weightList != null ? _weightList.size() : 0;
    }

    /**
     * Appends at the end; with three weights listed, the new one becomes position 3.
     */
    public void addWeight(Weight w){
        _weightList.add(w);
        notifyDataSetChanged();
    }

    public void setWeightList(List<Weight> weightList){
        _weightList = weightList;
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place, so a list obtained earlier from getAll or passed to setWeightList
     * is emptied as well.
     */
    public void clearAll(){
        _weightList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so later changes on either side are seen by both.
     */
    public List<Weight> getAll(){
        return _weightList;
    }

    /**
     * Throws IndexOutOfBoundsException when pos is outside 0 to size minus 1.
     */
    public Weight weightAt(int pos){
        return _weightList.get(pos);
    }

    class WeightsViewHolder extends RecyclerView.ViewHolder {
        private final TextView dateTimeVal;
        private final TextView goodVal;
        private final TextView companyVal;
        private final TextView weightVal;
        private final Button removeWeightButton;

        private WeightsViewHolder(View itemView) {
            super(itemView);

            dateTimeVal = itemView.findViewById(R.id.dateTimeValueTextView);
            goodVal = itemView.findViewById(R.id.goodValueTextView);
            companyVal = itemView.findViewById(R.id.companyValueTextView);
            weightVal = itemView.findViewById(R.id.weightValueTextView);

            removeWeightButton = itemView.findViewById(R.id.deleteWeightButton);

            removeWeightButton.setOnClickListener(v -> {
                // A position of -1 means the holder is not bound to a current row, so the tap is
                // ignored.
                int pos = getAdapterPosition();
                if(pos < 0){
                    return;
                }
                // The weight is read when the button is tapped, so OK removes this object even if
                // rows shift before it is pressed; List.remove(Object) removes the first entry
                // equal to it.
                Weight weight = _weightList.get(pos);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getContext());
                alertDialogBuilder.setTitle(v.getResources().getString(R.string.remove_dialog_title));
                String message = v.getResources().getString(R.string.remove_dialog_message);
                alertDialogBuilder.setMessage(message);
                alertDialogBuilder.setPositiveButton(R.string.ok, (dialog, which) -> {
                    // Removes the weighing tapped, if it is still listed. The save button is then
                    // enabled only while weights remain. The view's context must be an Activity
                    // that contains R.id.saveButton.
                    _weightList.remove(weight);
                    ((Activity)v.getContext()).findViewById(R.id.saveButton).setEnabled(!_weightList.isEmpty());
                    // Redraws every row, because the removed entry's position is not kept.
                    notifyDataSetChanged();
                });
                // Cancel only dismisses the dialog.
                alertDialogBuilder.setNegativeButton(R.string.cancel, null);
                AlertDialog alert = alertDialogBuilder.create();
                alert.show();
            });
        }
    }
}
