/*
 * Declares Common_Journal access: insert returning the row id, bulk delete, and a date-range
 * LiveData query.
 */
package ru.belvatra.tenso_crane_scales.Database;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.Date;
import java.util.List;

@Dao
public interface Common_JournalDao {
    /**
     * With IGNORE, a conflicting insert is skipped rather than thrown, and the returned id is -1.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long insert(Common_Journal entity);

    @Delete
    void delete(Common_Journal... entities);

    /**
     * BETWEEN includes both ends, and results come newest uid first.
     */
    @Query("SELECT * FROM common_journal WHERE weight_date BETWEEN :startDate AND :endDate ORDER BY uid DESC")
    LiveData<List<Common_Journal>> getAllByDates(Date startDate, Date endDate);
}
