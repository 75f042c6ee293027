/*
 * Serves journal records from a date range to the UI through one MediatorLiveData that stays the
 * same object while its source query is swapped. Callers first get the mediator through
 * get_medListJournal, then set the range with getAllCommonJournal(from, till). After that, each
 * insert or delete re-runs the query with the stored dates. Ids of inserted records come back from
 * the repository through onResult and are passed on to an optional delegate.
 */
package ru.belvatra.tenso_crane_scales.Views;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;

import java.util.Date;
import java.util.List;

import ru.belvatra.tenso_crane_scales.Database.Common_Journal;
import ru.belvatra.tenso_crane_scales.Database.Common_JournalRepository;
import ru.belvatra.tenso_crane_scales.Listeners.AddNewJournalRecordListener;

public class Common_JournalViewModel extends AndroidViewModel implements Common_JournalRepository.Common_JournalRepositoryInsertDelegate {
    private Common_JournalRepository _journalRep;
    private LiveData<List<Common_Journal>> _lJournal;
    private MediatorLiveData<List<Common_Journal>> _medListJournal;
    private Date _from;
    private Date _till;

    /**
     * Swaps the mediator's source. The old query is detached before the new one is attached, so
     * rows from an earlier range stop reaching observers. This needs _medListJournal to exist, and
     * only get_medListJournal creates it.
     */
    private void getAllCommonJournal() {
        _medListJournal.removeSource(_lJournal);
        _lJournal = _journalRep.getAllCommonJournalByDates(_from, _till);
        _medListJournal.addSource(_lJournal, r -> _medListJournal.setValue(r));

    }

    public Common_JournalViewModel(Application application) {
        super(application);
        _journalRep = new Common_JournalRepository(application);
        // Registers this object so that the repository can report inserted ids through onResult.
        _journalRep.setDelegate(this);
    }

    public void getAllCommonJournal(Date from, Date till) {
        _from = from;
        _till = till;
        getAllCommonJournal();
    }

    public MediatorLiveData<List<Common_Journal>> get_medListJournal() {
        if (_medListJournal == null) {
            _medListJournal = new MediatorLiveData<>();
        }
        return _medListJournal;
    }

    public void insert(AddNewJournalRecordListener delegate, Common_Journal record) {
        _journalRep.insert(record);
        getAllCommonJournal();
    }

    public void delete(Common_Journal record) {
        _journalRep.delete(record);
        getAllCommonJournal();
    }

    public void delete(List<Common_Journal> list) {
        _journalRep.delete(list);
        getAllCommonJournal();
    }

    private Common_JournalViewModelDelegate _cjvmd;
    public void setDelegate(Common_JournalViewModelDelegate delegate){
        _cjvmd = delegate;
    }

    @Override
    public void onResult(Long insertedId) {
        // Without a delegate, the id is dropped.
        if(_cjvmd != null){
            _cjvmd.onResult(insertedId);
        }
    }

    public interface Common_JournalViewModelDelegate{
        void onResult(Long insertedId);
    }

}
