/*
 * Inserts one Common_Journal row on a background thread through the given DAO, then passes the new
 * row id to an optional delegate on the main thread.
 */
package ru.belvatra.tenso_crane_scales.Database;

import android.os.AsyncTask;

public class Common_JournalInsertAsyncTask extends AsyncTask<Common_Journal, Void, Long> {
    private Common_JournalDao _mAsyncTaskDao;
    private Common_JournalInsertAsyncTaskDelegate _iatd;
    public interface Common_JournalInsertAsyncTaskDelegate{void onResult(Long result);}
    public void setDelegate(Common_JournalInsertAsyncTaskDelegate iatd){_iatd = iatd;}

    public Common_JournalInsertAsyncTask(Common_JournalDao dao) {_mAsyncTaskDao = dao;}
    @Override
    protected Long doInBackground(Common_Journal... params) {
        // Only the first argument is inserted. Any extra rows are ignored, and calling with none
        // throws.
        return _mAsyncTaskDao.insert(params[0]);
    }

    @Override
    protected void onPostExecute(Long result) {
        // If no delegate was set before the task finishes, the id is dropped.
        if(_iatd != null) _iatd.onResult(result);
    }
}
