/*
 * Declares the Room queries for the settings table: one insert, one update, and two live reads.
 * Both reads return only the row with the highest uid.
 */
package ru.belvatra.tenso_crane_scales.Database;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface SettingsDao {

    /**
     * If the new row's uid clashes with an existing row, the insert is skipped without an error.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertSettings(Settings settings);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateSettings(Settings settings);

    /**
     * The list holds at most one element, and it is empty when the table has no rows.
     */
    @Query("SELECT * FROM settings ORDER BY uid DESC LIMIT 1")
    LiveData<List<Settings>> getSettings();

    @Query("SELECT no_journal FROM settings ORDER BY uid DESC LIMIT 1")
    LiveData<Boolean> getNoJournal();
}
