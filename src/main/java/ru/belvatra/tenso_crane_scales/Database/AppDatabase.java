/*
 * Keeps one Room database for the whole process over six tables: goods, companies, settings,
 * scales, weighing groups and weighings. It hands out one DAO per table. getDatabase builds the
 * database on its first call and returns that same instance on every later call.
 * DateTimeRoomConverter maps the date and time types that Room cannot store directly.
 */
package ru.belvatra.tenso_crane_scales.Database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;
import android.content.Context;

import ru.belvatra.tenso_crane_scales.DateTimeRoomConverter;

/**
 * The app's one database. Room builds AppDatabase_Impl, found by name beside this class.
 */
@Database(entities = {Goods.class, Settings.class, Journal.class, Common_Journal.class, Scales.class, Companies.class}, version = 3)
@TypeConverters({DateTimeRoomConverter.class})
public abstract class AppDatabase extends RoomDatabase {
    // This field is volatile so that a thread that sees it non-null also sees a fully built
    // database.
    private static volatile AppDatabase INSTANCE;

    public abstract GoodsDao goodsDao();
    public abstract SettingsDao settingsDao();
    public abstract JournalDao journalDao();
    public abstract Common_JournalDao commonJournalDao();
    public abstract ScalesDao scalesDao();
    public abstract CompaniesDao companiesDao();

    // The outer check skips the lock once the database exists. The inner check, made under the
    // class lock, stops two threads that both saw null from each building a database. The
    // application context is used so that the singleton holds no Activity.
    public static AppDatabase getDatabase(final Context context) {
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            AppDatabase.class, "tenso_crane_scales_database").build();
                }
            }
        }
        return INSTANCE;
    }
}
