/*
 * Serves journal records by group to the UI through two mediators, one for the list on screen and
 * one for export. Each getter creates its mediator lazily, and it must run before the matching
 * query method. Each query method detaches the previous source before attaching the new one, so
 * each mediator follows only the latest request.
 */
package ru.belvatra.tenso_crane_scales.Views;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;

import java.util.List;

import ru.belvatra.tenso_crane_scales.Database.Journal;
import ru.belvatra.tenso_crane_scales.Database.JournalRepository;

public class JournalViewModel extends AndroidViewModel {

    private JournalRepository _journalRep;
    private LiveData<List<Journal>> _lJournal;
    private LiveData<List<Journal>> _lExportJournal;
    private MediatorLiveData<List<Journal>> _medListJournal;
    private MediatorLiveData<List<Journal>> _medExportListJournal;
    /**
     * Holds the group last passed to getJournalByGroup, which delete reloads. It stays 0 if no
     * group has been requested.
     */
    private int _lastKnownGroupId;

    public JournalViewModel(Application application) {
        super(application);
        _journalRep = new JournalRepository(application);
    }

    public void getJournalByGroup(int groupId) {

        _lastKnownGroupId = groupId;

        _medListJournal.removeSource(_lJournal);
        _lJournal = _journalRep.getJournalByGroup(groupId);
        _medListJournal.addSource(_lJournal, r -> _medListJournal.setValue(r));
    }

    /**
     * Several groups are fetched in one query for export, and this does not touch the list
     * mediator.
     */
    public void getJournalForExportByGroup(int[] groupIds) {
        _medExportListJournal.removeSource(_lExportJournal);
        _lExportJournal = _journalRep.getJournalInByGroup(groupIds);
        _medExportListJournal.addSource(_lExportJournal, r -> _medExportListJournal.setValue(r));
    }

    public MediatorLiveData<List<Journal>> get_medListJournal() {
        if (_medListJournal == null) {
            _medListJournal = new MediatorLiveData<>();
        }
        return _medListJournal;
    }

    public MediatorLiveData<List<Journal>> get_medExportListJournal() {
        if (_medExportListJournal == null) {
            _medExportListJournal = new MediatorLiveData<>();
        }
        return _medExportListJournal;
    }

    /**
     * Unlike delete, insert does not reload the list here.
     */
    public void insert(Journal... journal) {
        _journalRep.insert(journal);
    }

    public void delete(Journal journal) {
        _journalRep.delete(journal);
        getJournalByGroup(_lastKnownGroupId);
    }
}
