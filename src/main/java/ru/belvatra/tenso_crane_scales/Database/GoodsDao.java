/*
 * Room DAO for the goods table: inserts that skip conflicting rows, deletion of single entities,
 * and an observable read of every row.
 */
package ru.belvatra.tenso_crane_scales.Database;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface GoodsDao {
    /**
     * With IGNORE, a row that breaks a table constraint is skipped without throwing.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertAll(Goods... g);

    @Delete
    void delete(Goods g);
    @Query("SELECT * FROM goods")
    LiveData<List<Goods>> getAll();

}
