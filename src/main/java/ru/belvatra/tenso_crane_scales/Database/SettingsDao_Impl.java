/*
 * Carries out the settings queries on a RoomDatabase. Each write binds a Settings object's fields
 * into a prepared statement and runs it inside a transaction. Each read wraps one pooled query in
 * a ComputableLiveData. That object reruns the query whenever the invalidation tracker reports a
 * change to the settings table, so observers see fresh values after every insert or update.
 */
package ru.belvatra.tenso_crane_scales.Database;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker.Observer;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public class SettingsDao_Impl implements SettingsDao {
  private final RoomDatabase __db;

  // Both adapters are built once in the constructor and reused for every call, so their statements
  // are compiled against this database only.
  private final EntityInsertionAdapter __insertionAdapterOfSettings;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfSettings;

  public SettingsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSettings = new EntityInsertionAdapter<Settings>(__db) {
      @Override
      public String createQuery() {
        // Through nullif, a uid of 0 is written as NULL, so the table's own key rule picks the uid
        // for new objects. Any other uid is stored as given.
        return "INSERT OR IGNORE INTO `Settings`(`uid`,`storage_host`,`storage_port`,`no_journal`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Settings value) {
        stmt.bindLong(1, value.getUid());
        if (value.getStorageServerHost() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStorageServerHost());
        }
        stmt.bindLong(3, value.getStorageServerPort());
        final int _tmp;
        // The boolean is stored as 1 or 0 because SQLite has no boolean column type. The readers
        // below map any nonzero value back to true.
        _tmp = value.noJournal() ? 1 : 0;
        stmt.bindLong(4, _tmp);
      }
    };
    this.__updateAdapterOfSettings = new EntityDeletionOrUpdateAdapter<Settings>(__db) {
      @Override
      public String createQuery() {
        // The fifth parameter repeats the uid in the WHERE clause, so only the row with that uid
        // changes. With OR REPLACE, a unique-constraint clash deletes the other row instead of
        // failing.
        return "UPDATE OR REPLACE `Settings` SET `uid` = ?,`storage_host` = ?,`storage_port` = ?,`no_journal` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Settings value) {
        stmt.bindLong(1, value.getUid());
        if (value.getStorageServerHost() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStorageServerHost());
        }
        stmt.bindLong(3, value.getStorageServerPort());
        final int _tmp;
        _tmp = value.noJournal() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        stmt.bindLong(5, value.getUid());
      }
    };
  }

  @Override
  public void insertSettings(Settings settings) {
    // If the adapter throws, setTransactionSuccessful is never reached and endTransaction in
    // finally rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSettings.insert(settings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSettings(Settings settings) {
    __db.beginTransaction();
    try {
      // The handle call returns the affected row count, which is dropped here. An object whose uid
      // matches no row changes nothing.
      __updateAdapterOfSettings.handle(settings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Settings>> getSettings() {
    final String _sql = "SELECT * FROM settings ORDER BY uid DESC LIMIT 1";
    // The statement is taken from Room's pool once per LiveData. It is returned to the pool only
    // in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<Settings>>() {
      private Observer _observer;

      @Override
      protected List<Settings> compute() {
        // The observer is registered lazily on the first compute. It is weak in the tracker, so
        // this field is what keeps it alive as long as the LiveData lives.
        if (_observer == null) {
          _observer = new Observer("settings") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Marks the cached value stale, so compute runs again and the new row reaches
              // observers.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
          final int _cursorIndexOfStorageServerHost = _cursor.getColumnIndexOrThrow("storage_host");
          final int _cursorIndexOfStorageServerPort = _cursor.getColumnIndexOrThrow("storage_port");
          final int _cursorIndexOfNoJournal = _cursor.getColumnIndexOrThrow("no_journal");
          final List<Settings> _result = new ArrayList<Settings>(_cursor.getCount());
          // Because of LIMIT 1, this loop runs zero or one time.
          while(_cursor.moveToNext()) {
            final Settings _item;
            _item = new Settings();
            final int _tmpUid;
            _tmpUid = _cursor.getInt(_cursorIndexOfUid);
            _item.setUid(_tmpUid);
            final String _tmpStorageServerHost;
            _tmpStorageServerHost = _cursor.getString(_cursorIndexOfStorageServerHost);
            _item.setStorageServerHost(_tmpStorageServerHost);
            final int _tmpStorageServerPort;
            _tmpStorageServerPort = _cursor.getInt(_cursorIndexOfStorageServerPort);
            _item.setStorageServerPort(_tmpStorageServerPort);
            final boolean _tmpNoJournal;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfNoJournal);
            _tmpNoJournal = _tmp != 0;
            _item.setNoJournal(_tmpNoJournal);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<Boolean> getNoJournal() {
    final String _sql = "SELECT no_journal FROM settings ORDER BY uid DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<Boolean>() {
      private Observer _observer;

      // Returns null in two cases: when the table is empty, and when the stored no_journal value
      // is NULL. Otherwise any nonzero integer is true. For example, 1 gives true and 0 gives
      // false.
      @Override
      protected Boolean compute() {
        if (_observer == null) {
          _observer = new Observer("settings") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final Boolean _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            if(_tmp == null) {
              _result = null;
            } else {
              _result = _tmp != 0;
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
