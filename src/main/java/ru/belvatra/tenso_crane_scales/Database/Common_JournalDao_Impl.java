/*
 * Implements Common_JournalDao on a RoomDatabase. Prepared adapters turn Common_Journal objects
 * into INSERT and DELETE statements, and each write runs inside its own transaction. The
 * date-range query converts both Dates to longs and binds them once. It returns LiveData that
 * re-runs the query whenever the invalidation tracker reports a change to common_journal.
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
import java.util.Date;
import java.util.List;
import java.util.Set;

import ru.belvatra.tenso_crane_scales.DateTimeRoomConverter;

@SuppressWarnings("unchecked")
public class Common_JournalDao_Impl implements Common_JournalDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfCommon_Journal;

  private final DateTimeRoomConverter __dateTimeRoomConverter = new DateTimeRoomConverter();

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCommon_Journal;

  public Common_JournalDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCommon_Journal = new EntityInsertionAdapter<Common_Journal>(__db) {
      @Override
      public String createQuery() {
        // nullif turns uid 0 into NULL so SQLite assigns the next id. A non-zero uid is inserted
        // as given. If that uid already exists, OR IGNORE skips the row.
        return "INSERT OR IGNORE INTO `Common_Journal`(`uid`,`weight_date`,`group_name`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Common_Journal value) {
        stmt.bindLong(1, value.getUid());
        stmt.bindLong(2, value.getWeightDate());
        // group_name is NOT NULL in the table. Under OR IGNORE, a null name makes SQLite skip the
        // row instead of raising an error.
        if (value.getGroupName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGroupName());
        }
      }
    };
    this.__deletionAdapterOfCommon_Journal = new EntityDeletionOrUpdateAdapter<Common_Journal>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on uid alone; other fields of the passed object play no part. With
        // foreign keys on, the matching Journal rows are deleted by cascade.
        return "DELETE FROM `Common_Journal` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Common_Journal value) {
        stmt.bindLong(1, value.getUid());
      }
    };
  }

  @Override
  public long insert(Common_Journal entity) {
    __db.beginTransaction();
    try {
      // The insert and its id are committed together. If the insert throws, endTransaction runs
      // without setTransactionSuccessful and the work is rolled back.
      long _result = __insertionAdapterOfCommon_Journal.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Common_Journal... entities) {
    __db.beginTransaction();
    try {
      // Every entity is deleted inside one transaction, so either all deletions commit or none do.
      __deletionAdapterOfCommon_Journal.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Common_Journal>> getAllByDates(Date startDate, Date endDate) {
    final String _sql = "SELECT * FROM common_journal WHERE weight_date BETWEEN ? AND ? ORDER BY uid DESC";
    // Takes a pooled query with two arguments. It is kept for the whole life of the LiveData and
    // returned to the pool only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final Long _tmp;
    // If the converter returns null, NULL is bound. BETWEEN with a NULL bound matches no rows, so
    // the list comes back empty.
    _tmp = __dateTimeRoomConverter.dateToTimestamp(startDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    final Long _tmp_1;
    _tmp_1 = __dateTimeRoomConverter.dateToTimestamp(endDate);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    return new ComputableLiveData<List<Common_Journal>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Common_Journal> compute() {
        // The observer is created on the first compute and registered weakly, so it lives only
        // while this object holds it. Each reported change calls invalidate, which schedules
        // compute again.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("common_journal") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // getColumnIndexOrThrow fails if a column is missing. Indexes are looked up once, not
          // per row.
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
          final int _cursorIndexOfWeightDate = _cursor.getColumnIndexOrThrow("weight_date");
          final int _cursorIndexOfGroupName = _cursor.getColumnIndexOrThrow("group_name");
          // Sized to the row count. An empty range yields an empty list, never null.
          final List<Common_Journal> _result = new ArrayList<Common_Journal>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Common_Journal _item;
            _item = new Common_Journal();
            final int _tmpUid;
            _tmpUid = _cursor.getInt(_cursorIndexOfUid);
            _item.setUid(_tmpUid);
            final long _tmpWeightDate;
            _tmpWeightDate = _cursor.getLong(_cursorIndexOfWeightDate);
            _item.setWeightDate(_tmpWeightDate);
            final String _tmpGroupName;
            _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
            _item.setGroupName(_tmpGroupName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // compute reuses the bound statement on every refresh, so it can go back to the pool only
        // once this object is garbage-collected.
        _statement.release();
      }
    }.getLiveData();
  }
}
