/*
 * Lists companies in a RecyclerView, one row per company name with a remove button. setComps
 * replaces the whole list and redraws every row. A remove tap asks for confirmation and, on OK,
 * deletes that company through the view model. The shown list changes only when setComps is called
 * again.
 */
package ru.belvatra.tenso_crane_scales.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import ru.belvatra.tenso_crane_scales.Database.Companies;
import ru.belvatra.tenso_crane_scales.R;
import ru.belvatra.tenso_crane_scales.Views.CompaniesViewModel;

public class CompaniesRecycleAdapter extends RecyclerView.Adapter<CompaniesRecycleAdapter.CompaniesViewHolder> {

    private final LayoutInflater _mInflater;

    private CompaniesViewModel _companiesModel;
    /**
     * May be null, before setComps is called or after it is given null; getItemCount then reports
     * 0 rows.
     */
    private List<Companies> _companies;

    public CompaniesRecycleAdapter(Context context, CompaniesViewModel companiesModel) {
        this._mInflater = LayoutInflater.from(context);
        this._companiesModel = companiesModel;
    }

    @Override
    public CompaniesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = _mInflater.inflate(R.layout.companies_catalog_layout, parent, false);
        return new CompaniesViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CompaniesViewHolder holder, int position) {
        if (_companies != null) {
            Companies current = _companies.get(position);
            holder.companiesForItem.setText(current.getCompanyName());
        } else {
            // Covers the case of data not being ready yet.
            holder.companiesForItem.setText("");
        }
    }

    /**
     * Unlike the journal adapter, null is accepted here and empties the list.
     */
    public void setComps(List<Companies> companies) {
        _companies = companies;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (_companies != null)
            return _companies.size();
        else return 0;
    }
    
    /**
     * Holds one row's name view and remove button; the button listener is set once per holder and
     * reads the position at tap time.
     */
    class CompaniesViewHolder extends RecyclerView.ViewHolder {

        private final TextView companiesForItem;
        private final Button companiesForItemRemoveButton;

        private CompaniesViewHolder(View itemView) {
            super(itemView);
            companiesForItem = itemView.findViewById(R.id.companyForItem);
            companiesForItemRemoveButton = itemView.findViewById(R.id.removeCompanyForItem);
            companiesForItemRemoveButton.setOnClickListener(v -> {
                // Taps while the holder has no valid position (NO_POSITION, -1) are ignored.
                if(getAdapterPosition() < 0)
                    return;
                Companies company = _companies.get(getAdapterPosition());

                AlertDialog.Builder ad =new AlertDialog.Builder(v.getContext());
                ad.setTitle(v.getResources().getString(R.string.remove_company_dialog_title));
                ad.setMessage(v.getResources().getString(R.string.remove_company_dialog_message));
                // The company tapped is deleted, even if the list changed while the dialog was open.
                ad.setPositiveButton(R.string.ok, (dialog, which) -> _companiesModel.delete(company));
                ad.setNegativeButton(R.string.cancel, null);
                ad.show();
            });
        }
    }
}
