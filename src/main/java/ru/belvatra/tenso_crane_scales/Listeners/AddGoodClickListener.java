/*
 * Shows a dialog for typing a goods name and saves it through GoodsViewModel when it is not blank
 * after trimming. Each click inflates a fresh add_good_layout and builds a new dialog. An optional
 * delegate is told after the insert is requested, and the soft keyboard is asked for once the
 * dialog is shown.
 */
package ru.belvatra.tenso_crane_scales.Listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import ru.belvatra.tenso_crane_scales.Database.Goods;
import ru.belvatra.tenso_crane_scales.R;
import ru.belvatra.tenso_crane_scales.Views.GoodsViewModel;

public class AddGoodClickListener implements View.OnClickListener {

    public interface AddGoodDelegate {
        public void onGoodAdded();
    }

    private Activity _a;
    private GoodsViewModel _goodsViewModel;
    /**
     * May stay null, and is called only after a successful, non-blank insert.
     */
    private AddGoodDelegate _del;

    public AddGoodClickListener(Activity a, GoodsViewModel goodsViewModel) {
        _a = a;
        _goodsViewModel = goodsViewModel;
    }

    public void setAddGoodDelegate(AddGoodDelegate del) {
        _del = del;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        LayoutInflater inflater = _a.getLayoutInflater();
        // No parent is passed; the AlertDialog takes ownership of the view through setView.
        View v = inflater.inflate(R.layout.add_good_layout, null);
        builder.setView(v);
        final EditText goodNameText = v.findViewById(R.id.goodName);
        builder.setMessage(R.string.add_good_dialog_message)
                .setTitle(R.string.add_good_dialog_title);
        // A blank or whitespace-only name closes the dialog without inserting and without calling
        // the delegate.
        builder.setPositiveButton(R.string.ok, (dialog, id) -> {
            // User clicked OK button
            if (!goodNameText.getText().toString().trim().isEmpty()) {
                //Write in local database
                Goods good = new Goods();
                // The name is trimmed once for the check and again for storage, so "  Sugar " is
                // saved as "Sugar".
                good.setGoodName(goodNameText.getText().toString().trim());
                _goodsViewModel.insert(good);
                if (_del != null) {
                    _del.onGoodAdded();
                }
            }
        });
        // Cancel has no handler and only dismisses.
        builder.setNegativeButton(R.string.cancel, null);

        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        // The keyboard is requested only after the dialog shows, when goodNameText is attached to
        // a window.
        dialog.setOnShowListener(dialogInterface -> {
            InputMethodManager imm =
                    (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(goodNameText, InputMethodManager.SHOW_IMPLICIT);
        });
        dialog.show();
    }
}
