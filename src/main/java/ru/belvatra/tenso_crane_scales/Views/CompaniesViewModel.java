/*
 * Wraps the companies repository for the UI. The list query is made once in the constructor, and
 * the same LiveData is returned on every call. Insert and delete go straight to the repository and
 * run no new query here.
 */
package ru.belvatra.tenso_crane_scales.Views;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;

import java.util.List;

import ru.belvatra.tenso_crane_scales.Database.Companies;
import ru.belvatra.tenso_crane_scales.Database.CompaniesRepository;

public class CompaniesViewModel extends AndroidViewModel {
    private CompaniesRepository _compRep;

    private LiveData<List<Companies>> _lCompanies;

    public CompaniesViewModel(Application application) {
        super(application);
        _compRep = new CompaniesRepository(application);
        _lCompanies = _compRep.getAllCompanies();
    }

    public LiveData<List<Companies>> getAllCompanies() {
        return _lCompanies;
    }

    public void insert(Companies company) {
        _compRep.insert(company);
    }

    public void delete(Companies company) {
        _compRep.delete(company);
    }
}
