/*
 * Room entity for one good's name. SQLite assigns uid on insert, and the unique index rejects a
 * second row with the same name.
 */
package ru.belvatra.tenso_crane_scales.Database;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * A good of the catalog. Names are unique.
 */
@Entity(indices = {@Index(value = {"good_name"}, unique = true)})
public class Goods {
    // Leave uid at 0 on a new object and Room lets SQLite assign the next id.
    @PrimaryKey(autoGenerate = true)
    private int uid;

    // Makes the column NOT NULL, so a null name fails on insert.
    @NonNull
    @ColumnInfo(name = "good_name")
    private String goodName;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }
}
