/*
 * Inserts one Settings row off the main thread through the given DAO. When the insert finishes, it
 * calls an optional delegate back on the main thread.
 */
package ru.belvatra.tenso_crane_scales.Database;

import android.os.AsyncTask;

public class SettingsInsertAsyncTask extends AsyncTask<Settings, Void, Void> {
    private SettingsDao _dao;
    private SettingsInsertAsyncTaskDelegate _del;

    @Override
    protected Void doInBackground(Settings... settings) {
        // Only the first argument is inserted. Any further arguments are ignored, and calling with
        // none throws.
        _dao.insertSettings(settings[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // onPostExecute runs on the main thread, so done is called there.
        super.onPostExecute(aVoid);
        if (_del != null)
            _del.done();
    }

    public interface SettingsInsertAsyncTaskDelegate {
        void done();
    }

    public SettingsInsertAsyncTask(SettingsDao dao) {
        _dao = dao;
    }

    public void setDelegate(SettingsInsertAsyncTaskDelegate del) {
        _del = del;
    }
}
