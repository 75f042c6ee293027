/*
 * Opens a dialog for entering a new scales configuration. The positive button is handled by
 * OnAddOrEditScalesClickListener, which validates the fields and inserts a new Scales record. Each
 * click inflates a new add_scales_layout and builds a new dialog.
 */
package ru.belvatra.tenso_crane_scales.Listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import ru.belvatra.tenso_crane_scales.R;
import ru.belvatra.tenso_crane_scales.Views.ScalesViewModel;

public class AddScalesClickListener implements View.OnClickListener {

    private Activity _a;

    private ScalesViewModel _scalesModel;

    public AddScalesClickListener(Activity a, ScalesViewModel model) {
        _a = a;
        _scalesModel = model;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());

        LayoutInflater inflater = _a.getLayoutInflater();
        View v = inflater.inflate(R.layout.add_scales_layout, null);
        builder.setView(v);
        builder.setMessage(R.string.add_scales_dialog_message)
                .setTitle(R.string.add_scales_dialog_title);

        // Uses the constructor without a Scales object, so the handler takes its insert path and
        // reads its fields from v.
        builder.setPositiveButton(R.string.ok, new OnAddOrEditScalesClickListener(v, _scalesModel)
        );
        builder.setNegativeButton(R.string.cancel, null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }


}
