/*
 * Wraps GoodsDao for callers. The constructor starts one LiveData query for all goods, and
 * getAllGoods returns that same object. insert and delete hand a single item to a new AsyncTask,
 * so the write happens on a background thread, and nothing reports when it finishes.
 */
package ru.belvatra.tenso_crane_scales.Database;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.os.AsyncTask;

import java.util.List;

public class GoodsRepository {
    private GoodsDao _goodsDao;
    private LiveData<List<Goods>> _allGoods;
    public GoodsRepository(Application application){
        AppDatabase db = AppDatabase.getDatabase(application);
        _goodsDao = db.goodsDao();
        _allGoods = _goodsDao.getAll();
    }
    /**
     * Every caller shares this one LiveData and sees the same updates.
     */
    public LiveData<List<Goods>> getAllGoods()  {return _allGoods;}

    public void insert (Goods goods){
        new GoodsRepository.insertAsyncTask(_goodsDao).execute(goods);
    }
    public void delete (Goods goods){
        new GoodsRepository.deleteAsyncTask(_goodsDao).execute(goods);
    }

    private static class insertAsyncTask extends AsyncTask<Goods,Void,Void> {
        private GoodsDao mAsyncTaskDao;
        insertAsyncTask(GoodsDao dao) {
            mAsyncTaskDao = dao;
        }
        @Override
        protected Void doInBackground(final Goods... params) {
            // Only params[0] is written, which matches the single item passed by insert.
            mAsyncTaskDao.insertAll(params[0]);
            return null;
        }
    }

    private static class deleteAsyncTask extends AsyncTask<Goods,Void,Void> {
        private GoodsDao mAsyncTaskDao;
        deleteAsyncTask(GoodsDao dao) {
            mAsyncTaskDao = dao;
        }
        @Override
        protected Void doInBackground(final Goods... params) {
            // Deletes only the first item, as delete passes exactly one.
            mAsyncTaskDao.delete(params[0]);
            return null;
        }
    }
}
