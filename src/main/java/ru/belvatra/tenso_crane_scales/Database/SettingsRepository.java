/*
 * Gives the UI one place to read and write settings. The constructor fetches the DAO from the
 * shared AppDatabase and creates both LiveData reads once, so every caller observes the same
 * objects. Writes run on background AsyncTasks. Only inserts report back: the insert task calls
 * done on this repository, and that call is passed on to the registered delegate.
 */
package ru.belvatra.tenso_crane_scales.Database;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.os.AsyncTask;

import java.util.List;

public class SettingsRepository implements SettingsInsertAsyncTask.SettingsInsertAsyncTaskDelegate {
    private SettingsDao _settingsDao;
    private LiveData<List<Settings>> _allSettings;
    private LiveData<Boolean> _noJournal;
    private SettingsRepositoryDelegate _del;

    public SettingsRepository(Application application) {
        AppDatabase db = AppDatabase.getDatabase(application);
        _settingsDao = db.settingsDao();
        // Creating the LiveData does not run the query. Room runs it only once someone observes
        // the LiveData.
        _allSettings = _settingsDao.getSettings();
        _noJournal = _settingsDao.getNoJournal();
    }

    public void setDelegate(SettingsRepositoryDelegate delegate){
        this._del = delegate;
    }

    public LiveData<List<Settings>> getAllSettings() {
        return _allSettings;
    }

    public LiveData<Boolean> getNoJournal() {return _noJournal;}

    /**
     * A new task is built on every call because an AsyncTask can be executed only once.
     */
    public void insert(Settings settings) {
        SettingsInsertAsyncTask task = new SettingsInsertAsyncTask(_settingsDao);
        task.setDelegate(this);
        task.execute(settings);
    }

    /**
     * Unlike insert, this has no completion callback, so callers cannot tell when the update has
     * been written.
     */
    public void update(Settings settings){
        new updateAsyncTask(_settingsDao).execute(settings);
    }

    private static class updateAsyncTask extends AsyncTask<Settings, Void, Void> {

        private SettingsDao mAsyncTaskDao;

        updateAsyncTask(SettingsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Settings... params) {
            mAsyncTaskDao.updateSettings(params[0]);
            return null;
        }
    }

    @Override
    public void done() {
        // Called on the main thread after an insert finishes. It does nothing if no delegate has
        // been set.
        if (_del != null)
            _del.done();
    }

    public interface SettingsRepositoryDelegate {
        void done();
    }
}
