/*
 * Room DAO declaring the insert, observable read, delete and update operations on the `Scales`
 * table.
 */
package ru.belvatra.tenso_crane_scales.Database;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface ScalesDao {
    /**
     * Rows that conflict with existing ones are skipped silently.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertAll(Scales... scales);

    @Query("SELECT * FROM scales")
    LiveData<List<Scales>> getAll();

    @Delete
    void delete(Scales scales);

    /**
     * If the update breaks a uniqueness constraint, the conflicting row is removed and the update
     * goes ahead.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    public void updateScales(Scales scales);
}
