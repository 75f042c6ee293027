/*
 * Wraps the scales repository for the UI. The list is queried once in the constructor and returned
 * as the same LiveData each time. Insert, delete and update pass straight to the repository and
 * run no new query.
 */
package ru.belvatra.tenso_crane_scales.Views;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;

import java.util.List;

import ru.belvatra.tenso_crane_scales.Database.Scales;
import ru.belvatra.tenso_crane_scales.Database.ScalesRepository;

public class ScalesViewModel extends AndroidViewModel {

    private ScalesRepository _scalesRep;

    private LiveData<List<Scales>> _lScales;

    public ScalesViewModel(Application application) {
        super(application);
        _scalesRep = new ScalesRepository(application);
        _lScales = _scalesRep.getAllScales();

    }

    public LiveData<List<Scales>> getAllScales() {
        return _lScales;
    }

    public void insert(Scales scales) {
        _scalesRep.insert(scales);
    }

    public void delete(Scales scales) {
        _scalesRep.delete(scales);
    }

    public void update(Scales scales) {
        _scalesRep.update(scales);
    }

}
