/*
 * Gives callers access to common journal rows: reads for a date range come back as LiveData from
 * the DAO, while inserts and deletes run on AsyncTask background threads. The constructor gets the
 * DAO from AppDatabase once, and every method shares it. Insert results pass along a chain of
 * delegates: the repository sets itself as the insert task's delegate, and its onResult hands the
 * value on to the Common_JournalRepositoryInsertDelegate registered through setDelegate, if there
 * is one.
 */
package ru.belvatra.tenso_crane_scales.Database;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.os.AsyncTask;

import java.util.Date;
import java.util.List;

public class Common_JournalRepository implements Common_JournalInsertAsyncTask.Common_JournalInsertAsyncTaskDelegate {
    private Common_JournalDao _common_journalDao;
    public Common_JournalRepository(Application application){
        AppDatabase db = AppDatabase.getDatabase(application);
        _common_journalDao = db.commonJournalDao();
    }
    /**
     * Both bounds must be non-null, since getTime is called on them; the conversion keeps the
     * exact millisecond value, so a Date at 1000 ms becomes a java.sql.Date at 1000 ms.
     */
    public LiveData<List<Common_Journal>> getAllCommonJournalByDates(Date from, Date to){
        java.sql.Date fromSql = new java.sql.Date(from.getTime());
        java.sql.Date toSql = new java.sql.Date(to.getTime());
        return _common_journalDao.getAllByDates(fromSql,toSql);
    }
    public void insert (Common_Journal common_journal) {
        // A new task is built on every call because an AsyncTask instance can be executed only
        // once.
        Common_JournalInsertAsyncTask insertAsyncTask = new Common_JournalInsertAsyncTask(_common_journalDao);
        insertAsyncTask.setDelegate(this);
        insertAsyncTask.execute(common_journal);
    }
    public void delete (Common_Journal common_journal) {Common_JournalRepository.deleteAsyncTask deleteAsyncTask = new Common_JournalRepository.deleteAsyncTask(_common_journalDao);
        deleteAsyncTask.execute(common_journal);
    }
    public void delete (List<Common_Journal> common_journals) {
        // A null list is ignored; an empty list still starts a task, with a zero-length array.
        if (common_journals==null)return;
        // The list is copied into an array because execute takes its items as a varargs array.
        Common_Journal[] list = new Common_Journal[common_journals.size()];
        common_journals.toArray(list);
        Common_JournalRepository.deleteAsyncTask deleteAsyncTask = new Common_JournalRepository.deleteAsyncTask(_common_journalDao);
        deleteAsyncTask.execute(list);
    }
    public interface Common_JournalRepositoryInsertDelegate {
        public void onResult (Long result);
    }

    /**
     * Can be set or replaced at any time; while it is null, insert results are dropped.
     */
    private Common_JournalRepositoryInsertDelegate _cjrid;

    public void setDelegate (Common_JournalRepositoryInsertDelegate id){
        _cjrid = id;
    }

    @Override
    public void onResult(Long result) {
        if (_cjrid != null)_cjrid.onResult(result);
    }

    /**
     * Passes the whole varargs array to the DAO, so one task deletes every entity it was given,
     * whether one or a whole list.
     */
    private static class deleteAsyncTask extends AsyncTask<Common_Journal, Void, Void> {

        private Common_JournalDao mAsyncTaskDao;

        deleteAsyncTask(Common_JournalDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Common_Journal... params) {
            mAsyncTaskDao.delete(params);
            return null;
        }
    }
}
