/*
 * Implements CompaniesDao on a RoomDatabase with fixed SQL. Writes go through two statement
 * adapters built once in the constructor, and each write is wrapped in a transaction. getAll
 * returns LiveData backed by a ComputableLiveData, which reruns the query whenever Room's
 * invalidation tracker reports a change to the companies table.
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
public class CompaniesDao_Impl implements CompaniesDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfCompanies;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCompanies;

  public CompaniesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCompanies = new EntityInsertionAdapter<Companies>(__db) {
      @Override
      public String createQuery() {
        // nullif binds a uid of 0 as NULL, so an entity whose uid was never set reaches the table
        // as NULL, while uid 5 is stored as 5; OR IGNORE drops a conflicting row instead of
        // failing the statement.
        return "INSERT OR IGNORE INTO `Companies`(`uid`,`company_name`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Companies value) {
        stmt.bindLong(1, value.getUid());
        // A null name has to go through bindNull rather than bindString.
        if (value.getCompanyName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCompanyName());
        }
      }
    };
    this.__deletionAdapterOfCompanies = new EntityDeletionOrUpdateAdapter<Companies>(__db) {
      @Override
      public String createQuery() {
        // Only the uid picks the row to delete, so the name on the passed entity plays no part.
        return "DELETE FROM `Companies` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Companies value) {
        stmt.bindLong(1, value.getUid());
      }
    };
  }

  @Override
  public void insertAll(Companies... u) {
    // The whole batch commits together: setTransactionSuccessful is reached only if the insert
    // returns, and endTransaction in finally rolls back otherwise.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCompanies.insert(u);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Companies u) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfCompanies.handle(u);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Companies>> getAll() {
    final String _sql = "SELECT * FROM companies";
    // The query has no arguments, hence zero bind slots; finalize returns the pooled statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<Companies>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Companies> compute() {
        // The observer is created on the first compute and kept in a field, so it is registered
        // only once; the tracker holds it weakly, so this field keeps it alive.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("companies") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Marks the data stale, so compute runs again and the new list is posted to
              // observers.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
          final int _cursorIndexOfCompanyName = _cursor.getColumnIndexOrThrow("company_name");
          // The list is sized from the row count, so it does not need to grow.
          final List<Companies> _result = new ArrayList<Companies>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Companies _item;
            _item = new Companies();
            // Columns are read by the indexes looked up above; a NULL name comes back as null.
            _item.setUid(_cursor.getInt(_cursorIndexOfUid));
            _item.setCompanyName(_cursor.getString(_cursorIndexOfCompanyName));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Hands the statement back to RoomSQLiteQuery's pool when this object is collected.
        _statement.release();
      }
    }.getLiveData();
  }
}
