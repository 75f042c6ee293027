/*
 * Screen listing stored companies: an activity-scoped CompaniesViewModel supplies the company
 * list, which flows through LiveData into a RecyclerView adapter, and the add button gets a click
 * listener sharing that same view model.
 */
package ru.belvatra.tenso_crane_scales;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import ru.belvatra.tenso_crane_scales.Adapters.CompaniesRecycleAdapter;
import ru.belvatra.tenso_crane_scales.Listeners.AddCompanyClickListener;
import ru.belvatra.tenso_crane_scales.Views.CompaniesViewModel;

public class CompaniesCatalogActivity extends AppCompatActivity {
    private CompaniesViewModel _companiesViewModel;
    private CompaniesRecycleAdapter _companiesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.companies_catalog);
        setTitle(getResources().getString(R.string.companies_catalog));

        // ViewModelProviders keeps this instance across configuration changes, so the adapter and
        // the add listener act on one shared model.
        _companiesViewModel = ViewModelProviders.of(this).get(CompaniesViewModel.class);

        // The lambda reads _companiesAdapter, which is only assigned in initRecycleView below;
        // this works because LiveData delivers to an observer only once the activity is started,
        // after onCreate has returned.
        _companiesViewModel.getAllCompanies().observe(this, comps -> _companiesAdapter.setComps(comps));

        Button addCompanyButton = findViewById(R.id.add_company_button);
        addCompanyButton.setOnClickListener(new AddCompanyClickListener(this, _companiesViewModel));

        this.initRecycleView();
    }

    private void initRecycleView() {
        RecyclerView companiesRecycleView = findViewById(R.id.companiesCatalogView);
        companiesRecycleView.setLayoutManager(new LinearLayoutManager(this));
        _companiesAdapter = new CompaniesRecycleAdapter(this, _companiesViewModel);

        companiesRecycleView.setAdapter(_companiesAdapter);

    }
}
