/*
 * Asks the user to confirm, and on Yes empties the adapter of the weight RecyclerView. The dialog
 * only clears on-screen data and writes nothing to the database.
 */
package ru.belvatra.tenso_crane_scales.Listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ru.belvatra.tenso_crane_scales.Adapters.WeightRecyclerAdapter;
import ru.belvatra.tenso_crane_scales.R;

public class ClearListButtonListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setMessage(R.string.clear_list_message);
        builder.setTitle(R.string.confirmation_title);
        builder.setPositiveButton(R.string.yes, (dialogInterface, i) -> {
            // Assumes the clicked view's context is the Activity that holds weightRecyclerView;
            // any other context would make this cast fail.
            Activity a = (Activity)view.getContext();
            RecyclerView rv = a.findViewById(R.id.weightRecyclerView);
            WeightRecyclerAdapter rva = (WeightRecyclerAdapter) rv.getAdapter();
            // Removes every weight from the list; No has no handler and just closes the dialog.
            rva.clearAll();
        });
        builder.setNegativeButton(R.string.no, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
