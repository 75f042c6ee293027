/*
 * Room entity for one company name. SQLite assigns uid on insert, and the unique index rejects a
 * second row with a name already stored.
 */
package ru.belvatra.tenso_crane_scales.Database;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * A company of the catalog. Names are unique.
 */
@Entity(indices = {@Index(value = {"company_name"}, unique = true)})
public class Companies {
    // Leave uid at 0 on a new object and Room lets SQLite assign the next id.
    @PrimaryKey(autoGenerate = true)
    private int uid;

    // Makes the column NOT NULL, so inserting a null name fails.
    @NonNull
    @ColumnInfo(name = "company_name")
    private String companyName;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
