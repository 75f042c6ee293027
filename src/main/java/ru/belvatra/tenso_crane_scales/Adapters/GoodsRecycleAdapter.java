/*
 * Shows a catalogue of goods in a RecyclerView, one row per item with its name and a remove
 * button. The list comes in through setGoods, which redraws every row; until then it is null and
 * the adapter reports no rows. The remove button asks for confirmation and, on OK, hands the item
 * to the view model's delete. The adapter never edits its own list, so a removal shows only after
 * the observer passes the new list back through setGoods.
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

import ru.belvatra.tenso_crane_scales.Database.Goods;
import ru.belvatra.tenso_crane_scales.R;
import ru.belvatra.tenso_crane_scales.Views.GoodsViewModel;

public class GoodsRecycleAdapter extends RecyclerView.Adapter<GoodsRecycleAdapter.GoodsViewHolder> {
    private final LayoutInflater _mInflater;
    /**
     * Null until setGoods is first called, and null again if setGoods gets null; getItemCount and
     * onBindViewHolder both treat null as an empty list. The caller's list is kept by reference.
     */
    private List<Goods> _goods;

    /**
     * Receives the deletions chosen in the confirm dialog.
     */
    private GoodsViewModel _goodsModel;

    public GoodsRecycleAdapter(Context context, GoodsViewModel goodsModel){
        _mInflater = LayoutInflater.from(context);
        _goodsModel = goodsModel;
    }

    @NonNull
    @Override
    public GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToParent is false because RecyclerView attaches the row itself; passing the parent
        // still lets the row's layout params be resolved.
        View itemView = _mInflater.inflate(R.layout.goods_catalog_layout, viewGroup, false);
        return new GoodsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull GoodsViewHolder viewHolder, int i) {
        if(_goods != null) {
            Goods current = _goods.get(i);
            viewHolder.goodsForItem.setText(current.getGoodName());
        }
        else {
            viewHolder.goodsForItem.setText("");
        }
    }

    public void setGoods(List<Goods> goods){
        _goods = goods;
        // Rebinds every row without item animations, since the adapter has no record of what
        // changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return _goods != null ? _goods.size() : 0;
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {
        private final TextView goodsForItem;
        private final Button goodsForItemRemoveButton;

        private GoodsViewHolder(View itemView) {
            super(itemView);
            goodsForItem = itemView.findViewById(R.id.goodsForItem);

            goodsForItemRemoveButton = itemView.findViewById(R.id.removeGoodForItem);
            goodsForItemRemoveButton.setOnClickListener(v -> {
                // getAdapterPosition gives -1 when the holder has no current position, for example
                // during a pending update, so a tap then does nothing.
                int pos = getAdapterPosition();
                if(pos < 0){
                    return;
                }
                // The item is read when the button is tapped, not when OK is pressed.
                Goods good = _goods.get(pos);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getContext());
                alertDialogBuilder.setTitle(v.getResources().getString(R.string.remove_good_dialog_title));
                String message = v.getResources().getString(R.string.remove_good_dialog_message);
                alertDialogBuilder.setMessage(message);
                alertDialogBuilder.setPositiveButton(R.string.ok, (dialog, which) -> {
                    // Deletes the good tapped, even if the list changed meanwhile. The row is not
                    // removed here; it disappears once setGoods delivers a list without it.
                    _goodsModel.delete(good);
                });
                // A null listener makes Cancel only dismiss the dialog.
                alertDialogBuilder.setNegativeButton(R.string.cancel, null);
                AlertDialog alert = alertDialogBuilder.create();
                alert.show();
            });
        }
    }
}
