/*
 * Gives callers access to Scales data through ScalesDao: one LiveData of all scales is created in
 * the constructor and returned to every caller, and inserts, deletes and updates are each handed
 * to an AsyncTask so the database work runs off the calling thread. The write methods return
 * before the change is applied; observers of the shared LiveData see it once the table changes.
 */
package ru.belvatra.tenso_crane_scales.Database;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.os.AsyncTask;

import java.util.List;

public class ScalesRepository {

    private ScalesDao _scalesDao;
    /**
     * Created once, so every caller of getAllScales observes the same LiveData instance.
     */
    private LiveData<List<Scales>> _allScales;

    public ScalesRepository(Application application) {
        _scalesDao = AppDatabase.getDatabase(application).scalesDao();
        _allScales = _scalesDao.getAll();
    }

    public LiveData<List<Scales>> getAllScales() {
        return _allScales;
    }

    /**
     * Returns before the row is written; the new row reaches observers through the LiveData.
     */
    public void insert(Scales s) {
        new insertAsyncTask(_scalesDao).execute(s);
    }

    public void delete(Scales s) {
        new deleteAsyncTask(_scalesDao).execute(s);
    }

    public void update(Scales s) {
        new updateAsyncTask(_scalesDao).execute(s);
    }

    private static class insertAsyncTask extends AsyncTask<Scales, Void, Void> {

        private ScalesDao mAsyncTaskDao;

        insertAsyncTask(ScalesDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Scales... params) {
            // Only the first argument is inserted; insert always passes exactly one.
            mAsyncTaskDao.insertAll(params[0]);
            return null;
        }
    }

    private static class deleteAsyncTask extends AsyncTask<Scales, Void, Void> {

        private ScalesDao mAsyncTaskDao;

        deleteAsyncTask(ScalesDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Scales... params) {
            // Only the first argument is deleted; delete always passes exactly one.
            mAsyncTaskDao.delete(params[0]);
            return null;
        }
    }

    private static class updateAsyncTask extends AsyncTask<Scales, Void, Void> {

        private ScalesDao mAsyncTaskDao;

        updateAsyncTask(ScalesDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Scales... params) {
            // Only the first argument is updated; update always passes exactly one.
            mAsyncTaskDao.updateScales(params[0]);
            return null;
        }
    }
}
