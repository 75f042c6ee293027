/*
 * Shows the scales in a RecyclerView, each row with its name, its number in parentheses, and a
 * remove button. A tap on the name selects the scales and a long press opens them for change. The
 * holder reports only its position, through ScalesHolderClickDelegate, to this adapter. The
 * adapter checks that position, looks up the Scales and forwards it to the ScalesChooseDelegate
 * set by setDelegate. The remove button asks for confirmation and deletes through the view model.
 */
package ru.belvatra.tenso_crane_scales.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import ru.belvatra.tenso_crane_scales.Database.Scales;
import ru.belvatra.tenso_crane_scales.R;
import ru.belvatra.tenso_crane_scales.Views.ScalesViewModel;

public class ScalesChooseRecyclerAdapter
        extends RecyclerView.Adapter<ScalesChooseRecyclerAdapter.ScalesChooseViewHolder>
        implements ScalesHolderClickDelegate{

    private final LayoutInflater _mInflater;
    /**
     * Null until setSC is called; every reader treats null as an empty list.
     */
    private List<Scales> _scalesList;

    private ScalesViewModel _scalesModel;

    /**
     * The parent's callback; while it is unset, taps and long presses have no effect.
     */
    private ScalesChooseDelegate _del;

    public ScalesChooseRecyclerAdapter(Context context, ScalesViewModel scalesModel){
        _mInflater = LayoutInflater.from(context);
        _scalesModel = scalesModel;
    }

    public void setDelegate(ScalesChooseDelegate del){
        _del = del;
    }

    public void setSC(List<Scales> scList){
        // Accepts null, which leaves no rows to show.
        _scalesList = scList;

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ScalesChooseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = _mInflater.inflate(R.layout.scales_choose_item_layout, viewGroup, false);
        ScalesChooseViewHolder holder = new ScalesChooseViewHolder(itemView);
        // Links the holder to this adapter, which turns the reported positions into Scales.
        holder.setDelegate(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ScalesChooseViewHolder scalesChooseViewHolder, int i) {
        if(_scalesList != null){
            Scales scCurrent = _scalesList.get(i);
            // Name and number are joined, so scales named Crane with number 3 show as "Crane (3)".
            scalesChooseViewHolder.scName.setText(scCurrent.getScalesName() +
                    " (" + String.valueOf(scCurrent.getScalesNum()) + ")");
        }
        else{
            scalesChooseViewHolder.scName.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return _scalesList != null ? _scalesList.size() : 0;
    }

    @Override
    public void onSelectScales(int scPos) {
        // The call is dropped when no delegate or list is set, or when the position is not one of
        // the list, such as -1 while the list updates.
        if(_del != null && _scalesList != null && !_scalesList.isEmpty() && scPos >= 0 && scPos < _scalesList.size())
            _del.onSelectScales(_scalesList.get(scPos));
    }

    @Override
    public void onChangeScales(int scPos) {
        // Uses the same checks as onSelectScales, so a stale position is dropped and never reaches
        // the parent.
        if(_del != null && _scalesList != null && !_scalesList.isEmpty() && scPos >= 0 && scPos < _scalesList.size())
            _del.onChangeScales(_scalesList.get(scPos));
    }

    public class ScalesChooseViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener{
        private final Button scRemButton;
        private final TextView scName;

        /**
         * Set to the adapter in onCreateViewHolder.
         */
        private ScalesHolderClickDelegate _del;

        public void setDelegate(ScalesHolderClickDelegate del){
            _del = del;
        }

        private ScalesChooseViewHolder(View itemView) {
            super(itemView);

            scRemButton = itemView.findViewById(R.id.removeScalesForItem);
            scName = itemView.findViewById(R.id.scalesForItem);
            // Both listeners are on the name view only, so taps elsewhere in the row do nothing.
            scName.setOnClickListener(this);
            scName.setOnLongClickListener(this);

            scRemButton.setOnClickListener(v -> {
                // A position of -1 means the holder is not bound to a current row, so the tap is
                // ignored.
                int pos = getAdapterPosition();
                if(pos < 0){
                    return;
                }
                // The scales are read when the button is tapped, so OK deletes this object even if
                // rows shift before it is pressed.
                Scales scales = _scalesList.get(pos);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getContext());
                alertDialogBuilder.setTitle(v.getResources().getString(R.string.remove_dialog_title));
                String message = v.getResources().getString(R.string.remove_dialog_message);
                alertDialogBuilder.setMessage(message);
                alertDialogBuilder.setPositiveButton(R.string.ok, (dialog, which) -> {
                    // Deletes the scales tapped through the view model. The row disappears only
                    // when setSC delivers a new list.
                    _scalesModel.delete(scales);
                });
                // Cancel only dismisses the dialog.
                alertDialogBuilder.setNegativeButton(R.string.cancel, null);
                AlertDialog alert = alertDialogBuilder.create();
                alert.show();
            });
        }

        @Override
        public void onClick(View view) {
            if(_del != null){
                // The raw position is passed on and may be -1; the adapter does the range check.
                _del.onSelectScales(getAdapterPosition());
            }

        }

        @Override
        public boolean onLongClick(View view) {
            if(_del != null){
                _del.onChangeScales(getAdapterPosition());
            }
            // Consumed, so that releasing the long press doesn't also select the scales.
            return true;
        }
    }

    /**
     * Implemented by the parent, which receives the chosen Scales on a tap through onSelectScales
     * and on a long press through onChangeScales.
     */
    public interface ScalesChooseDelegate{
        void onSelectScales(Scales scales);
        void onChangeScales(Scales scales);
    }
}
