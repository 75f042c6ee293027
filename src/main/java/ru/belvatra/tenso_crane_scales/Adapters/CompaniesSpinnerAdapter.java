/*
 * Feeds a spinner of companies with a fixed "none" choice at the top. addAll replaces all contents
 * with that placeholder followed by the given companies. Both the closed view and the drop-down
 * view show each item's company name in black text.
 */
package ru.belvatra.tenso_crane_scales.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Collection;
import java.util.Objects;

import ru.belvatra.tenso_crane_scales.Database.Companies;
import ru.belvatra.tenso_crane_scales.R;

public class CompaniesSpinnerAdapter extends ArrayAdapter<Companies>
{
    public CompaniesSpinnerAdapter(@NonNull Context context, int resource) {
        super(context, resource);
    }

    @Override
    public void addAll(@NonNull Collection<? extends Companies> collection) {
        // Clearing first makes addAll a replace, not an append: two calls with three companies
        // each leave four items, not eight, with the placeholder at position 0.
        super.clear();
        Companies companyNone = new Companies();
        companyNone.setCompanyName(getContext().getResources().getString(R.string.good_none));
        super.add(companyNone);
        super.addAll(collection);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        TextView txt = (TextView) super.getView(position, convertView, parent);
        txt.setTextColor(Color.BLACK);
        // The text comes from getCompanyName rather than ArrayAdapter's default toString text; a
        // null item throws NullPointerException.
        txt.setText(Objects.requireNonNull(super.getItem(position)).getCompanyName());
        return txt;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        TextView txt = (TextView) super.getDropDownView(position, convertView, parent);
        txt.setTextColor(Color.BLACK);
        txt.setText(Objects.requireNonNull(super.getItem(position)).getCompanyName());
        return txt;
    }
}
