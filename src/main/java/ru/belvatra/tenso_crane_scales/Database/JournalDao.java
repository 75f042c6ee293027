/*
 * Room DAO for journal rows: plain inserts and deletes, plus observable reads of all rows or of
 * rows in one or several groups, sorted by earliest weight_date_time first.
 */
package ru.belvatra.tenso_crane_scales.Database;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface JournalDao {
    /**
     * Without an onConflict value Room uses ABORT, so a conflicting row throws.
     */
    @Insert
    void insertAll(Journal... journal);
    @Delete
    void delete(Journal journal);
    @Query("SELECT * FROM journal")
    LiveData<List<Journal>> getAll();
    /**
     * LIKE with an int and no wildcards matches rows whose group_id text is equal, so 3 matches
     * group 3 and not 13.
     */
    @Query("SELECT * FROM journal WHERE group_id LIKE :groupID ORDER BY weight_date_time ASC")
    LiveData<List<Journal>>getByGroup(int groupID);
    /**
     * Room expands the array into one placeholder per element; an empty array matches no rows.
     */
    @Query("SELECT * FROM journal WHERE group_id IN (:groupID) ORDER BY weight_date_time ASC")
    LiveData<List<Journal>> getInByGroup(int[] groupID);
}
