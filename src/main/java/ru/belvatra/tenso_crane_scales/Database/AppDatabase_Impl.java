/*
 * Builds and opens the SQLite database for six tables (Goods, Settings, Journal, Common_Journal,
 * Scales, Companies) and hands out one DAO object per table. createOpenHelper gives RoomOpenHelper
 * a delegate that creates the schema on a new file and drops it on a rebuild. On each open the
 * delegate turns on foreign keys and starts invalidation tracking; after a migration it checks
 * every table's columns, foreign keys and indexes against the expected layout. The tracker from
 * createInvalidationTracker watches the same six tables, so LiveData queries in the DAOs re-run
 * after writes. Each DAO getter builds its object lazily and then reuses it.
 */
package ru.belvatra.tenso_crane_scales.Database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class AppDatabase_Impl extends AppDatabase {
  /**
   * DAO cache fields stay null until their getter first runs. They are volatile so that the
   * unlocked first check in each getter sees an instance fully built by another thread.
   */
  private volatile GoodsDao _goodsDao;

  private volatile SettingsDao _settingsDao;

  private volatile JournalDao _journalDao;

  private volatile Common_JournalDao _commonJournalDao;

  private volatile ScalesDao _scalesDao;

  private volatile CompaniesDao _companiesDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is given schema version 3. The two hash strings after the delegate let
    // RoomOpenHelper compare the schema identity stored in the file with this one when it opens.
    // The first of them is the value that createAllTables writes into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AUTOINCREMENT keeps deleted uids from being handed out again. The unique index created
        // next makes a second row with the same good_name fail its insert.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Goods` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `good_name` TEXT NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_Goods_good_name` ON `Goods` (`good_name`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Settings` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `storage_host` TEXT, `storage_port` INTEGER NOT NULL, `no_journal` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Journal` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `weight_date` INTEGER NOT NULL, `scales_name` TEXT, `good_name` TEXT NOT NULL, `company_name` TEXT NOT NULL, `weight` REAL NOT NULL, `common_journal_id` INTEGER NOT NULL, FOREIGN KEY(`common_journal_id`) REFERENCES `Common_Journal`(`uid`) ON UPDATE CASCADE ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Common_Journal` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `weight_date` INTEGER NOT NULL, `group_name` TEXT NOT NULL)");
        // scales_host may be NULL. All other Scales columns are NOT NULL, so inserts must supply
        // them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Scales` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `scales_host` TEXT, `scales_port` INTEGER NOT NULL, `scales_num` INTEGER NOT NULL, `scales_name` TEXT NOT NULL, `tick_range` INTEGER NOT NULL, `tick_error` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Companies` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `company_name` TEXT NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_Companies_company_name` ON `Companies` (`company_name`)");
        // room_master_table keeps a single row with id 42. INSERT OR REPLACE overwrites that row
        // instead of adding a second one, so later opens read exactly one identity hash.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"6e5dd8665c87ebed243510619f0c9e85\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // room_master_table is not dropped here. Only the six entity tables go, and the helper
        // writes the master row again when createAllTables runs.
        _db.execSQL("DROP TABLE IF EXISTS `Goods`");
        _db.execSQL("DROP TABLE IF EXISTS `Settings`");
        _db.execSQL("DROP TABLE IF EXISTS `Journal`");
        _db.execSQL("DROP TABLE IF EXISTS `Common_Journal`");
        _db.execSQL("DROP TABLE IF EXISTS `Scales`");
        _db.execSQL("DROP TABLE IF EXISTS `Companies`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered. Otherwise each callback gets
        // onCreate in registration order after the tables exist.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored first so that RoomDatabase calls made by the tracker or by
        // callbacks find an open database.
        mDatabase = _db;
        // SQLite starts every connection with foreign keys off. Without this line the Journal
        // cascade rules would be ignored on this connection.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Tracking is set up before user onOpen callbacks run, so writes those callbacks make
        // already notify observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // For each table, an expected TableInfo is built from column name, type, NOT NULL flag and
        // primary-key position (1 for uid, 0 for the rest). It is compared with TableInfo.read of
        // the real table, and any difference throws. For example, a migration that left
        // Journal.weight as INTEGER rather than REAL fails the Journal check, and the message
        // prints both layouts.
        final HashMap<String, TableInfo.Column> _columnsGoods = new HashMap<String, TableInfo.Column>(2);
        _columnsGoods.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsGoods.put("good_name", new TableInfo.Column("good_name", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGoods = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGoods = new HashSet<TableInfo.Index>(1);
        // The expected index must be unique and cover exactly good_name, matching the index made
        // in createAllTables. A non-unique index of the same name would fail the check.
        _indicesGoods.add(new TableInfo.Index("index_Goods_good_name", true, Arrays.asList("good_name")));
        final TableInfo _infoGoods = new TableInfo("Goods", _columnsGoods, _foreignKeysGoods, _indicesGoods);
        final TableInfo _existingGoods = TableInfo.read(_db, "Goods");
        if (! _infoGoods.equals(_existingGoods)) {
          throw new IllegalStateException("Migration didn't properly handle Goods(ru.belvatra.tenso_crane_scales.Database.Goods).\n"
                  + " Expected:\n" + _infoGoods + "\n"
                  + " Found:\n" + _existingGoods);
        }
        final HashMap<String, TableInfo.Column> _columnsSettings = new HashMap<String, TableInfo.Column>(4);
        _columnsSettings.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        // storage_host is the only nullable Settings column (false here). The other columns match
        // their NOT NULL declarations.
        _columnsSettings.put("storage_host", new TableInfo.Column("storage_host", "TEXT", false, 0));
        _columnsSettings.put("storage_port", new TableInfo.Column("storage_port", "INTEGER", true, 0));
        _columnsSettings.put("no_journal", new TableInfo.Column("no_journal", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSettings = new TableInfo("Settings", _columnsSettings, _foreignKeysSettings, _indicesSettings);
        final TableInfo _existingSettings = TableInfo.read(_db, "Settings");
        if (! _infoSettings.equals(_existingSettings)) {
          throw new IllegalStateException("Migration didn't properly handle Settings(ru.belvatra.tenso_crane_scales.Database.Settings).\n"
                  + " Expected:\n" + _infoSettings + "\n"
                  + " Found:\n" + _existingSettings);
        }
        final HashMap<String, TableInfo.Column> _columnsJournal = new HashMap<String, TableInfo.Column>(7);
        _columnsJournal.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsJournal.put("weight_date", new TableInfo.Column("weight_date", "INTEGER", true, 0));
        _columnsJournal.put("scales_name", new TableInfo.Column("scales_name", "TEXT", false, 0));
        _columnsJournal.put("good_name", new TableInfo.Column("good_name", "TEXT", true, 0));
        _columnsJournal.put("company_name", new TableInfo.Column("company_name", "TEXT", true, 0));
        _columnsJournal.put("weight", new TableInfo.Column("weight", "REAL", true, 0));
        _columnsJournal.put("common_journal_id", new TableInfo.Column("common_journal_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysJournal = new HashSet<TableInfo.ForeignKey>(1);
        // The arguments are the referenced table, the ON DELETE action, the ON UPDATE action, the
        // local columns and the referenced columns. A migration that drops or changes the cascade
        // makes the Journal check fail.
        _foreignKeysJournal.add(new TableInfo.ForeignKey("Common_Journal", "CASCADE", "CASCADE", Arrays.asList("common_journal_id"), Arrays.asList("uid")));
        final HashSet<TableInfo.Index> _indicesJournal = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoJournal = new TableInfo("Journal", _columnsJournal, _foreignKeysJournal, _indicesJournal);
        final TableInfo _existingJournal = TableInfo.read(_db, "Journal");
        if (! _infoJournal.equals(_existingJournal)) {
          throw new IllegalStateException("Migration didn't properly handle Journal(ru.belvatra.tenso_crane_scales.Database.Journal).\n"
                  + " Expected:\n" + _infoJournal + "\n"
                  + " Found:\n" + _existingJournal);
        }
        final HashMap<String, TableInfo.Column> _columnsCommonJournal = new HashMap<String, TableInfo.Column>(3);
        _columnsCommonJournal.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsCommonJournal.put("weight_date", new TableInfo.Column("weight_date", "INTEGER", true, 0));
        _columnsCommonJournal.put("group_name", new TableInfo.Column("group_name", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCommonJournal = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCommonJournal = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCommonJournal = new TableInfo("Common_Journal", _columnsCommonJournal, _foreignKeysCommonJournal, _indicesCommonJournal);
        final TableInfo _existingCommonJournal = TableInfo.read(_db, "Common_Journal");
        if (! _infoCommonJournal.equals(_existingCommonJournal)) {
          throw new IllegalStateException("Migration didn't properly handle Common_Journal(ru.belvatra.tenso_crane_scales.Database.Common_Journal).\n"
                  + " Expected:\n" + _infoCommonJournal + "\n"
                  + " Found:\n" + _existingCommonJournal);
        }
        // Scales expects seven columns, and only scales_host is nullable. Adding a column to the
        // entity without a migration that adds it to the table makes this comparison throw.
        final HashMap<String, TableInfo.Column> _columnsScales = new HashMap<String, TableInfo.Column>(7);
        _columnsScales.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsScales.put("scales_host", new TableInfo.Column("scales_host", "TEXT", false, 0));
        _columnsScales.put("scales_port", new TableInfo.Column("scales_port", "INTEGER", true, 0));
        _columnsScales.put("scales_num", new TableInfo.Column("scales_num", "INTEGER", true, 0));
        _columnsScales.put("scales_name", new TableInfo.Column("scales_name", "TEXT", true, 0));
        _columnsScales.put("tick_range", new TableInfo.Column("tick_range", "INTEGER", true, 0));
        _columnsScales.put("tick_error", new TableInfo.Column("tick_error", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScales = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScales = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoScales = new TableInfo("Scales", _columnsScales, _foreignKeysScales, _indicesScales);
        final TableInfo _existingScales = TableInfo.read(_db, "Scales");
        if (! _infoScales.equals(_existingScales)) {
          throw new IllegalStateException("Migration didn't properly handle Scales(ru.belvatra.tenso_crane_scales.Database.Scales).\n"
                  + " Expected:\n" + _infoScales + "\n"
                  + " Found:\n" + _existingScales);
        }
        final HashMap<String, TableInfo.Column> _columnsCompanies = new HashMap<String, TableInfo.Column>(2);
        _columnsCompanies.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsCompanies.put("company_name", new TableInfo.Column("company_name", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCompanies = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCompanies = new HashSet<TableInfo.Index>(1);
        _indicesCompanies.add(new TableInfo.Index("index_Companies_company_name", true, Arrays.asList("company_name")));
        final TableInfo _infoCompanies = new TableInfo("Companies", _columnsCompanies, _foreignKeysCompanies, _indicesCompanies);
        final TableInfo _existingCompanies = TableInfo.read(_db, "Companies");
        if (! _infoCompanies.equals(_existingCompanies)) {
          throw new IllegalStateException("Migration didn't properly handle Companies(ru.belvatra.tenso_crane_scales.Database.Companies).\n"
                  + " Expected:\n" + _infoCompanies + "\n"
                  + " Found:\n" + _existingCompanies);
        }
      }
    }, "6e5dd8665c87ebed243510619f0c9e85", "faeeaf30dcac053f3b008e512d437853");
    // The file name and this open callback go into the helper configuration. The factory taken
    // from the DatabaseConfiguration then decides which concrete SQLite helper is created.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the created tables. Observers register by table name, and the tracker
    // compares names case-insensitively, so the DAO's lowercase common_journal still matches
    // Common_Journal.
    return new InvalidationTracker(this, "Goods","Settings","Journal","Common_Journal","Scales","Companies");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the deletes, checkpoint and VACUUM below can
    // block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Foreign-key checks are deferred until commit, so the deletes can run in any order. By
      // commit every table is empty and no reference is left dangling.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `Goods`");
      _db.execSQL("DELETE FROM `Settings`");
      _db.execSQL("DELETE FROM `Journal`");
      _db.execSQL("DELETE FROM `Common_Journal`");
      _db.execSQL("DELETE FROM `Scales`");
      _db.execSQL("DELETE FROM `Companies`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after the transaction ends so the deletions reach the main database
      // file. VACUUM runs only when no outer transaction is still open, because SQLite rejects
      // VACUUM inside a transaction. If a caller wrapped this call in its own transaction,
      // endTransaction closes only the inner level and VACUUM is skipped.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked creation: the fast path reads the volatile field without locking. The second
   * check under synchronized(this) means two racing threads create only one GoodsDao_Impl.
   */
  @Override
  public GoodsDao goodsDao() {
    if (_goodsDao != null) {
      return _goodsDao;
    } else {
      synchronized(this) {
        if(_goodsDao == null) {
          _goodsDao = new GoodsDao_Impl(this);
        }
        return _goodsDao;
      }
    }
  }

  /**
   * Same lazy, locked creation. Every caller shares one SettingsDao_Impl bound to this database.
   */
  @Override
  public SettingsDao settingsDao() {
    if (_settingsDao != null) {
      return _settingsDao;
    } else {
      synchronized(this) {
        if(_settingsDao == null) {
          _settingsDao = new SettingsDao_Impl(this);
        }
        return _settingsDao;
      }
    }
  }

  /**
   * One JournalDao_Impl is created on first use under the database lock and returned from then on.
   */
  @Override
  public JournalDao journalDao() {
    if (_journalDao != null) {
      return _journalDao;
    } else {
      synchronized(this) {
        if(_journalDao == null) {
          _journalDao = new JournalDao_Impl(this);
        }
        return _journalDao;
      }
    }
  }

  /**
   * One Common_JournalDao_Impl is created and cached, so its LiveData queries and insert adapters
   * share this database.
   */
  @Override
  public Common_JournalDao commonJournalDao() {
    if (_commonJournalDao != null) {
      return _commonJournalDao;
    } else {
      synchronized(this) {
        if(_commonJournalDao == null) {
          _commonJournalDao = new Common_JournalDao_Impl(this);
        }
        return _commonJournalDao;
      }
    }
  }

  /**
   * Scales access gets the same single cached instance, built under synchronized(this) only while
   * the field is still null.
   */
  @Override
  public ScalesDao scalesDao() {
    if (_scalesDao != null) {
      return _scalesDao;
    } else {
      synchronized(this) {
        if(_scalesDao == null) {
          _scalesDao = new ScalesDao_Impl(this);
        }
        return _scalesDao;
      }
    }
  }

  /**
   * Last DAO getter. The re-check inside the lock stops a second CompaniesDao_Impl from replacing
   * one another thread has just stored.
   */
  @Override
  public CompaniesDao companiesDao() {
    if (_companiesDao != null) {
      return _companiesDao;
    } else {
      synchronized(this) {
        if(_companiesDao == null) {
          _companiesDao = new CompaniesDao_Impl(this);
        }
        return _companiesDao;
      }
    }
  }
}
