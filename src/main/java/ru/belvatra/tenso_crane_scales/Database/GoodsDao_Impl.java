/*
 * Implements GoodsDao on a RoomDatabase with fixed SQL. Two statement adapters, built once, serve
 * inserts and deletes, and each write runs in its own transaction. getAll returns LiveData whose
 * ComputableLiveData requeries whenever the invalidation tracker reports a change to the goods
 * table.
 */
package ru.belvatra.tenso_crane_scales.Database;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public class GoodsDao_Impl implements GoodsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfGoods;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfGoods;

  public GoodsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGoods = new EntityInsertionAdapter<Goods>(__db) {
      @Override
      public String createQuery() {
        // nullif binds a uid of 0 as NULL, so an unset uid reaches the table as NULL while uid 7
        // stays 7; OR IGNORE skips a conflicting row instead of failing the statement.
        return "INSERT OR IGNORE INTO `Goods`(`uid`,`good_name`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Goods value) {
        stmt.bindLong(1, value.getUid());
        // A null good name has to go through bindNull rather than bindString.
        if (value.getGoodName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGoodName());
        }
      }
    };
    this.__deletionAdapterOfGoods = new EntityDeletionOrUpdateAdapter<Goods>(__db) {
      @Override
      public String createQuery() {
        // The row is matched by uid alone; the name on the passed entity is not used.
        return "DELETE FROM `Goods` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Goods value) {
        stmt.bindLong(1, value.getUid());
      }
    };
  }

  @Override
  public void insertAll(Goods... g) {
    // setTransactionSuccessful is reached only if the insert returns; endTransaction in finally
    // then commits, or rolls back after an exception.
    __db.beginTransaction();
    try {
      __insertionAdapterOfGoods.insert(g);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Goods g) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfGoods.handle(g);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Goods>> getAll() {
    final String _sql = "SELECT * FROM goods";
    // There are no query arguments, so zero bind slots; finalize returns the statement to the
    // pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<Goods>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Goods> compute() {
        // Registers a single observer on the first compute; the field holds it, since the tracker
        // keeps only a weak reference.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("goods") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Marks the data stale, so compute reruns and posts a fresh list.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
          final int _cursorIndexOfGoodName = _cursor.getColumnIndexOrThrow("good_name");
          final List<Goods> _result = new ArrayList<Goods>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Goods _item;
            _item = new Goods();
            // A NULL good_name comes back from getString as null.
            _item.setUid(_cursor.getInt(_cursorIndexOfUid));
            _item.setGoodName(_cursor.getString(_cursorIndexOfGoodName));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Hands the pooled statement back once this object is collected.
        _statement.release();
      }
    }.getLiveData();
  }
}
