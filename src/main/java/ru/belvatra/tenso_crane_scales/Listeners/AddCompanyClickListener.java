/*
 * Shows a dialog for typing a company name and saves a non-blank, trimmed name through
 * CompaniesViewModel. Each click builds a fresh dialog from the add_good_layout view and its
 * goodName field, which are the same ones the goods dialog uses. After the insert is requested, an
 * optional delegate is notified. The soft keyboard is asked for when the dialog appears.
 */
package ru.belvatra.tenso_crane_scales.Listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import ru.belvatra.tenso_crane_scales.Database.Companies;
import ru.belvatra.tenso_crane_scales.R;
import ru.belvatra.tenso_crane_scales.Views.CompaniesViewModel;

public class AddCompanyClickListener implements View.OnClickListener {

    /**
     * Implemented by whoever must react once a company has been handed to the view model.
     */
    public interface AddCompanyDelegate {
        public void onCompanyAdded();
    }

    private Activity _a;
    private CompaniesViewModel _companiesViewModel;
    /**
     * Optional and may stay null; onClick only calls it after a non-blank name has been inserted.
     */
    private AddCompanyDelegate _del;

    public AddCompanyClickListener(Activity a, CompaniesViewModel companiesViewModel) {
        _a = a;
        _companiesViewModel = companiesViewModel;
    }

    public void setAddCompanyDelegate(AddCompanyDelegate del) {
        _del = del;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        LayoutInflater inflater = _a.getLayoutInflater();
        // Inflated with no parent because the dialog becomes the host once setView is called.
        View v = inflater.inflate(R.layout.add_good_layout, null);
        builder.setView(v);
        final EditText companyNameText = v.findViewById(R.id.goodName);
        builder.setMessage(R.string.add_company_dialog_message)
                .setTitle(R.string.add_company_dialog_title);
        // Names that are blank or only whitespace are ignored, so nothing is inserted and the
        // delegate is not called.
        builder.setPositiveButton(R.string.ok, (dialog, id) -> {
            // User clicked OK button
            if (!companyNameText.getText().toString().trim().isEmpty()) {
                //Write in local database
                Companies comp = new Companies();
                // The stored name is trimmed, so "  Steel  " is saved as "Steel".
                comp.setCompanyName(companyNameText.getText().toString().trim());
                _companiesViewModel.insert(comp);
                if (_del != null) {
                    _del.onCompanyAdded();
                }
            }
        });
        // A null listener means Cancel just dismisses the dialog.
        builder.setNegativeButton(R.string.cancel, null);

        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        // The keyboard is requested on show because the EditText only exists in a window once the
        // dialog is visible.
        dialog.setOnShowListener(dialogInterface -> {
            InputMethodManager imm =
                    (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(companyNameText, InputMethodManager.SHOW_IMPLICIT);
        });
        dialog.show();
    }
}
