/*
 * Implements JournalDao on top of a RoomDatabase, turning Journal objects into rows of the
 * `Journal` table and rows back into Journal objects. Inserts and deletes run inside a database
 * transaction through prepared-statement adapters built once in the constructor. The three reads
 * (all rows, one group, a set of groups) bind their arguments once into a pooled RoomSQLiteQuery.
 * Each read wraps that query in a ComputableLiveData that registers a weak invalidation observer
 * on its first computation, so any later change to the journal table recomputes and republishes
 * the list. Each read maps every cursor row column by column into a new Journal.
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
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public class JournalDao_Impl implements JournalDao {
  // Shared by both adapters and all three queries; it supplies the transactions, the cursors and
  // the invalidation tracker that the LiveData results depend on.
  private final RoomDatabase __db;
  // Compiles the INSERT from createQuery and binds one Journal per execution; insertAll feeds it
  // the whole array.
  private final EntityInsertionAdapter __insertionAdapterOfJournal;
  // Deletes by primary key only, so every other field of the passed Journal is ignored.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfJournal;
  public JournalDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfJournal = new EntityInsertionAdapter<Journal>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a uid of 0 into NULL so the database can assign the key itself, while any
        // other uid is stored as given (uid 0 becomes NULL, uid 7 stays 7); OR IGNORE makes a row
        // that conflicts with an existing one be skipped silently instead of throwing.
        return "INSERT OR IGNORE INTO `Journal`(`uid`,`weight_date`,`scales_name`,`good_name`,`company_name`,`weight`,`common_journal_id`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Journal value) {
        // Placeholder indexes 1 to 7 must follow the column order in the INSERT text; reordering
        // one without the other stores values in the wrong columns.
        stmt.bindLong(1, value.getUid());
        stmt.bindLong(2, value.getWeightDate());
        // bindString does not accept null, so each nullable text field is bound explicitly as SQL
        // NULL.
        if (value.getScales_name() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getScales_name());
        }
        if (value.getGoodName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGoodName());
        }
        if (value.getCompanyName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCompanyName());
        }
        // Weight and the group id are primitives, so they are bound without a null check.
        stmt.bindDouble(6, value.getWeight());
        stmt.bindLong(7, value.getCommon_journal_id());
      }
    };
    this.__deletionAdapterOfJournal = new EntityDeletionOrUpdateAdapter<Journal>(__db) {
      @Override
      public String createQuery() {
        // A uid with no matching row deletes nothing and raises no error.
        return "DELETE FROM `Journal` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Journal value) {
        stmt.bindLong(1, value.getUid());
      }
    };
  }

  // Runs every insert of the call in one transaction: marking it successful before endTransaction
  // commits it, and an exception skips that mark so endTransaction rolls back all rows of the
  // call.
  @Override
  public void insertAll(final Journal... users) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfJournal.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same transaction pattern as insertAll, applied to a single row.
  @Override
  public void delete(final Journal user) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfJournal.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns an observable list of every journal row that is recomputed whenever the journal table
  // changes.
  @Override
  public LiveData<List<Journal>> getAll() {
    final String _sql = "SELECT * FROM journal";
    // Pooled statement with no arguments; it is kept for the life of the returned LiveData and
    // handed back in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<Journal>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Journal> compute() {
        // The observer is created lazily, so registration happens on the first computation; it is
        // added as a weak observer, so the tracker does not keep this LiveData alive by itself.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("journal") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Marks the current list stale so compute runs again and a fresh list is published.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are looked up by name once per query; a column missing from the result raises
          // IllegalArgumentException before any row is read.
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
          final int _cursorIndexOfWeightDate = _cursor.getColumnIndexOrThrow("weight_date");
          final int _cursorIndexOfScalesName = _cursor.getColumnIndexOrThrow("scales_name");
          final int _cursorIndexOfGoodName = _cursor.getColumnIndexOrThrow("good_name");
          final int _cursorIndexOfCompanyName = _cursor.getColumnIndexOrThrow("company_name");
          final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
          final int _cursorIndexOfCommonJournalId = _cursor.getColumnIndexOrThrow("common_journal_id");
          // Pre-sized to the row count; an empty table yields an empty list, not null.
          final List<Journal> _result = new ArrayList<Journal>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Journal _item;
            _item = new Journal();
            final int _tmpUid;
            _tmpUid = _cursor.getInt(_cursorIndexOfUid);
            _item.setUid(_tmpUid);
            final long _tmpWeightDate;
            _tmpWeightDate = _cursor.getLong(_cursorIndexOfWeightDate);
            _item.setWeightDate(_tmpWeightDate);
            final String _tmpScales_name;
            _tmpScales_name = _cursor.getString(_cursorIndexOfScalesName);
            _item.setScales_name(_tmpScales_name);
            final String _tmpGoodName;
            _tmpGoodName = _cursor.getString(_cursorIndexOfGoodName);
            _item.setGoodName(_tmpGoodName);
            final String _tmpCompanyName;
            _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
            _item.setCompanyName(_tmpCompanyName);
            final double _tmpWeight;
            _tmpWeight = _cursor.getDouble(_cursorIndexOfWeight);
            _item.setWeight(_tmpWeight);
            final int _tmpCommon_journal_id;
            _tmpCommon_journal_id = _cursor.getInt(_cursorIndexOfCommonJournalId);
            _item.setCommon_journal_id(_tmpCommon_journal_id);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally releases the cursor even when mapping a row throws.
          _cursor.close();
        }
      }

      // Returns the pooled statement once the computable object is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  // groupId is bound once at index 1, and every recomputation reuses that same value, so a
  // different group needs a new call.
  @Override
  public LiveData<List<Journal>> getByGroup(final int groupId) {
    final String _sql = "SELECT * FROM journal WHERE common_journal_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    return new ComputableLiveData<List<Journal>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Journal> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("journal") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
          final int _cursorIndexOfWeightDate = _cursor.getColumnIndexOrThrow("weight_date");
          final int _cursorIndexOfScalesName = _cursor.getColumnIndexOrThrow("scales_name");
          final int _cursorIndexOfGoodName = _cursor.getColumnIndexOrThrow("good_name");
          final int _cursorIndexOfCompanyName = _cursor.getColumnIndexOrThrow("company_name");
          final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
          final int _cursorIndexOfCommonJournalId = _cursor.getColumnIndexOrThrow("common_journal_id");
          final List<Journal> _result = new ArrayList<Journal>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Journal _item;
            _item = new Journal();
            final int _tmpUid;
            _tmpUid = _cursor.getInt(_cursorIndexOfUid);
            _item.setUid(_tmpUid);
            final long _tmpWeightDate;
            _tmpWeightDate = _cursor.getLong(_cursorIndexOfWeightDate);
            _item.setWeightDate(_tmpWeightDate);
            final String _tmpScales_name;
            _tmpScales_name = _cursor.getString(_cursorIndexOfScalesName);
            _item.setScales_name(_tmpScales_name);
            final String _tmpGoodName;
            _tmpGoodName = _cursor.getString(_cursorIndexOfGoodName);
            _item.setGoodName(_tmpGoodName);
            final String _tmpCompanyName;
            _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
            _item.setCompanyName(_tmpCompanyName);
            final double _tmpWeight;
            _tmpWeight = _cursor.getDouble(_cursorIndexOfWeight);
            _item.setWeight(_tmpWeight);
            final int _tmpCommon_journal_id;
            _tmpCommon_journal_id = _cursor.getInt(_cursorIndexOfCommonJournalId);
            _item.setCommon_journal_id(_tmpCommon_journal_id);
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

  // Builds an IN list with one placeholder per id; for example {3, 5, 9} gives "IN (?,?,?)" with
  // 3, 5 and 9 bound at indexes 1, 2 and 3. A null array throws NullPointerException when its
  // length is read.
  @Override
  public LiveData<List<Journal>> getInByGroup(final int[] groupIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM journal WHERE common_journal_id IN (");
    final int _inputSize = groupIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The ids are the only arguments, so the argument count equals the array length.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // The array is read once here, so later changes to it do not affect the query.
    for (int _item : groupIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    return new ComputableLiveData<List<Journal>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Journal> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("journal") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
          final int _cursorIndexOfWeightDate = _cursor.getColumnIndexOrThrow("weight_date");
          final int _cursorIndexOfScalesName = _cursor.getColumnIndexOrThrow("scales_name");
          final int _cursorIndexOfGoodName = _cursor.getColumnIndexOrThrow("good_name");
          final int _cursorIndexOfCompanyName = _cursor.getColumnIndexOrThrow("company_name");
          final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
          final int _cursorIndexOfCommonJournalId = _cursor.getColumnIndexOrThrow("common_journal_id");
          final List<Journal> _result = new ArrayList<Journal>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Journal _item_1;
            _item_1 = new Journal();
            final int _tmpUid;
            _tmpUid = _cursor.getInt(_cursorIndexOfUid);
            _item_1.setUid(_tmpUid);
            final long _tmpWeightDate;
            _tmpWeightDate = _cursor.getLong(_cursorIndexOfWeightDate);
            _item_1.setWeightDate(_tmpWeightDate);
            final String _tmpScales_name;
            _tmpScales_name = _cursor.getString(_cursorIndexOfScalesName);
            _item_1.setScales_name(_tmpScales_name);
            final String _tmpGoodName;
            _tmpGoodName = _cursor.getString(_cursorIndexOfGoodName);
            _item_1.setGoodName(_tmpGoodName);
            final String _tmpCompanyName;
            _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
            _item_1.setCompanyName(_tmpCompanyName);
            final double _tmpWeight;
            _tmpWeight = _cursor.getDouble(_cursorIndexOfWeight);
            _item_1.setWeight(_tmpWeight);
            final int _tmpCommon_journal_id;
            _tmpCommon_journal_id = _cursor.getInt(_cursorIndexOfCommonJournalId);
            _item_1.setCommon_journal_id(_tmpCommon_journal_id);
            _result.add(_item_1);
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
