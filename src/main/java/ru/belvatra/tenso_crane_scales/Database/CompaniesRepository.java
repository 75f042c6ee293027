/*
 * Wraps CompaniesDao for callers. The list of all companies is fetched once as LiveData in the
 * constructor and handed out by each getAllCompanies call. insert and delete each start a fresh
 * AsyncTask, so the write runs off the calling thread; neither reports when it finishes.
 */
package ru.belvatra.tenso_crane_scales.Database;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.os.AsyncTask;

import java.util.List;

public class CompaniesRepository {
    private CompaniesDao _companiesDao;
    private LiveData<List<Companies>> _allCompanies;
    public CompaniesRepository(Application application){
        AppDatabase db = AppDatabase.getDatabase(application);
        _companiesDao = db.companiesDao();
        _allCompanies = _companiesDao.getAll();
    }
    /**
     * Returns the same LiveData object every time, so all observers follow the one query.
     */
    public LiveData<List<Companies>> getAllCompanies()  {return _allCompanies;}

    public void insert (Companies companies){
        new insertAsyncTask(_companiesDao).execute(companies);
    }
    public void delete (Companies companies){
        new deleteAsyncTask(_companiesDao).execute(companies);
    }

    private static class insertAsyncTask extends AsyncTask<Companies,Void,Void> {
        private CompaniesDao mAsyncTaskDao;
        insertAsyncTask(CompaniesDao dao) {
            mAsyncTaskDao = dao;
        }
        @Override
        protected Void doInBackground(final Companies... params) {
            // Only params[0] is written; insert always passes exactly one item.
            mAsyncTaskDao.insertAll(params[0]);
            return null;
        }
    }

    private static class deleteAsyncTask extends AsyncTask<Companies,Void,Void> {
        private CompaniesDao mAsyncTaskDao;
        deleteAsyncTask(CompaniesDao dao) {
            mAsyncTaskDao = dao;
        }
        @Override
        protected Void doInBackground(final Companies... params) {
            // Deletes only the first item, matching the single entity passed by delete.
            mAsyncTaskDao.delete(params[0]);
            return null;
        }
    }
}
