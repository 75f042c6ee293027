/*
 * Implements ScalesDao on top of a RoomDatabase, with three prepared-statement adapters built once
 * in the constructor for insert, delete by uid and full-row update. Each write runs inside a
 * transaction that commits only if the adapter returns normally. getAll wraps a pooled query in a
 * ComputableLiveData whose first computation registers a weak observer on the scales table. Any
 * write through this DAO therefore causes the list to be queried and republished.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public class ScalesDao_Impl implements ScalesDao {
  // Shared by all three adapters and the query; it provides the transactions, cursors and
  // invalidation tracker.
  private final RoomDatabase __db;
  private final EntityInsertionAdapter __insertionAdapterOfScales;
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfScales;
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfScales;
  public ScalesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScales = new EntityInsertionAdapter<Scales>(__db) {
      @Override
      public String createQuery() {
        // nullif makes a uid of 0 become NULL so the database assigns the key; OR IGNORE skips a
        // conflicting row instead of throwing.
        return "INSERT OR IGNORE INTO `Scales`(`uid`,`scales_host`,`scales_port`,`scales_num`,`scales_name`,`tick_range`,`tick_error`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Scales value) {
        // Placeholder indexes 1 to 7 must stay in the same order as the column list in the INSERT
        // text.
        stmt.bindLong(1, value.getUid());
        // Null strings are bound explicitly as SQL NULL because bindString does not accept null.
        if (value.getScalesHost() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getScalesHost());
        }
        stmt.bindLong(3, value.getScalesPort());
        stmt.bindLong(4, value.getScalesNum());
        if (value.getScalesName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getScalesName());
        }
        stmt.bindLong(6, value.getTickRange());
        stmt.bindLong(7, value.getTickError());
      }
    };
    this.__deletionAdapterOfScales = new EntityDeletionOrUpdateAdapter<Scales>(__db) {
      @Override
      public String createQuery() {
        // Matches on uid only; a uid with no row deletes nothing.
        return "DELETE FROM `Scales` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Scales value) {
        stmt.bindLong(1, value.getUid());
      }
    };
    this.__updateAdapterOfScales = new EntityDeletionOrUpdateAdapter<Scales>(__db) {
      @Override
      public String createQuery() {
        // Rewrites every column, uid included, of the row whose uid matches; when no row matches,
        // nothing is changed and nothing is inserted.
        return "UPDATE OR REPLACE `Scales` SET `uid` = ?,`scales_host` = ?,`scales_port` = ?,`scales_num` = ?,`scales_name` = ?,`tick_range` = ?,`tick_error` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Scales value) {
        stmt.bindLong(1, value.getUid());
        if (value.getScalesHost() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getScalesHost());
        }
        stmt.bindLong(3, value.getScalesPort());
        stmt.bindLong(4, value.getScalesNum());
        if (value.getScalesName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getScalesName());
        }
        stmt.bindLong(6, value.getTickRange());
        stmt.bindLong(7, value.getTickError());
        // The uid is bound twice, once as a new value and once for the WHERE clause, so the update
        // keeps the row's key unchanged.
        stmt.bindLong(8, value.getUid());
      }
    };
  }

  // One transaction for the whole array: an exception skips setTransactionSuccessful, so
  // endTransaction rolls back every row of the call.
  @Override
  public void insertAll(final Scales... scales) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfScales.insert(scales);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Scales scales) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfScales.handle(scales);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same commit-or-rollback pattern as insertAll, applied to the one update.
  @Override
  public void updateScales(final Scales scales) {
    __db.beginTransaction();
    try {
      __updateAdapterOfScales.handle(scales);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns an observable list of every scale that is recomputed whenever the scales table
  // changes.
  @Override
  public LiveData<List<Scales>> getAll() {
    final String _sql = "SELECT * FROM scales";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<Scales>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Scales> compute() {
        // Registered lazily on the first computation and added weakly, so the tracker does not
        // keep this LiveData alive by itself.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("scales") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Each column missing from the result throws IllegalArgumentException before any row is
          // read.
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
          final int _cursorIndexOfScalesHost = _cursor.getColumnIndexOrThrow("scales_host");
          final int _cursorIndexOfScalesPort = _cursor.getColumnIndexOrThrow("scales_port");
          final int _cursorIndexOfScalesNum = _cursor.getColumnIndexOrThrow("scales_num");
          final int _cursorIndexOfScalesName = _cursor.getColumnIndexOrThrow("scales_name");
          final int _cursorIndexOfTickRange = _cursor.getColumnIndexOrThrow("tick_range");
          final int _cursorIndexOfTickError = _cursor.getColumnIndexOrThrow("tick_error");
          // An empty table yields an empty list, not null.
          final List<Scales> _result = new ArrayList<Scales>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Scales _item;
            _item = new Scales();
            final int _tmpUid;
            _tmpUid = _cursor.getInt(_cursorIndexOfUid);
            _item.setUid(_tmpUid);
            final String _tmpScalesHost;
            _tmpScalesHost = _cursor.getString(_cursorIndexOfScalesHost);
            _item.setScalesHost(_tmpScalesHost);
            final int _tmpScalesPort;
            _tmpScalesPort = _cursor.getInt(_cursorIndexOfScalesPort);
            _item.setScalesPort(_tmpScalesPort);
            final int _tmpScalesNum;
            _tmpScalesNum = _cursor.getInt(_cursorIndexOfScalesNum);
            _item.setScalesNum(_tmpScalesNum);
            final String _tmpScalesName;
            _tmpScalesName = _cursor.getString(_cursorIndexOfScalesName);
            _item.setScalesName(_tmpScalesName);
            final int _tmpTickRange;
            _tmpTickRange = _cursor.getInt(_cursorIndexOfTickRange);
            _item.setTickRange(_tmpTickRange);
            final int _tmpTickError;
            _tmpTickError = _cursor.getInt(_cursorIndexOfTickError);
            _item.setTickError(_tmpTickError);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Runs even if mapping a row throws, so the cursor is never left open.
          _cursor.close();
        }
      }

      // Returns the pooled statement when the computable object is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
