/*
 * Gives callers Journal data without touching the DAO directly: reads return the DAO's LiveData as
 * is, and writes are handed to AsyncTask objects so the database work runs off the calling thread.
 * The DAO comes from AppDatabase.getDatabase in the constructor.
 */
package ru.belvatra.tenso_crane_scales.Database;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.os.AsyncTask;

import java.util.List;

public class JournalRepository {
    private JournalDao _journalDao;
    private LiveData<List<Journal>> _allJournal;
    private LiveData<List<Journal>> _allInJournal;

    public JournalRepository(Application application) {
        _journalDao = AppDatabase.getDatabase(application).journalDao();
    }

    /**
     * Every call creates a new LiveData from the DAO; the field keeps only the most recent one.
     */
    public LiveData<List<Journal>> getJournalByGroup(int id) {
        _allJournal = _journalDao.getByGroup(id);
        return _allJournal;
    }

    public LiveData<List<Journal>> getJournalInByGroup(int[] id) {
        _allInJournal = _journalDao.getInByGroup(id);
        return _allInJournal;
    }

    /**
     * Returns before the rows are written, so callers cannot assume the rows exist right after the
     * call.
     */
    public void insert(Journal... journals) {
        new insertAsyncTask(_journalDao).execute(journals);
    }

    public void delete(Journal journal) {
        new deleteAsyncTask(_journalDao).execute(journal);
    }

    private static class insertAsyncTask extends AsyncTask<Journal, Void, Void> {
        private JournalDao mAsyncTaskDao;

        insertAsyncTask(JournalDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(Journal... journals) {
            mAsyncTaskDao.insertAll(journals);
            return null;
        }
    }

    private static class deleteAsyncTask extends AsyncTask<Journal, Void, Void> {
        private JournalDao mAsyncTaskDao;

        deleteAsyncTask(JournalDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(Journal... params) {
            // Only the first argument is deleted; delete always passes exactly one.
            mAsyncTaskDao.delete(params[0]);
            return null;
        }
    }
}
