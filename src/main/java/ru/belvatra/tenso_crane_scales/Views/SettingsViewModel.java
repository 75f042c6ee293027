/*
 * Serves the settings list and the no-journal flag as LiveData that is fetched in the constructor.
 * It registers itself as the repository's delegate, so that done() can fetch both again when the
 * repository reports.
 */
package ru.belvatra.tenso_crane_scales.Views;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;

import java.util.List;

import ru.belvatra.tenso_crane_scales.Database.Settings;
import ru.belvatra.tenso_crane_scales.Database.SettingsRepository;

public class SettingsViewModel extends AndroidViewModel implements SettingsRepository.SettingsRepositoryDelegate {

    private SettingsRepository _setRep;
    private LiveData<Boolean> _noJournal;
    private LiveData<List<Settings>> _lSet;

    public SettingsViewModel(Application application) {
        super(application);
        _setRep = new SettingsRepository(application);
        _setRep.setDelegate(this);
        _lSet = _setRep.getAllSettings();
        _noJournal = _setRep.getNoJournal();
    }

    public LiveData<List<Settings>> getAllSettings() {
        return _lSet;
    }
    public LiveData<Boolean> getNoJournal() {
        return _noJournal;
    }

    public void updateSettings(Settings setting) {
        _setRep.update(setting);
    }

    public void insertSettings(Settings setting) {
        _setRep.insert(setting);
    }

    /**
     * This replaces the fields with new LiveData objects. Observers already attached to the
     * objects returned earlier stay on those, so callers must call the getters again to observe
     * the new ones.
     */
    @Override
    public void done() {
        _lSet = _setRep.getAllSettings();
        _noJournal = _setRep.getNoJournal();
    }
}
