package ru.belvatra.tenso_crane_scales.Database;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity
public class Common_Journal {
    /**
     * A uid of 0 means "not saved yet"; the insert binds it as NULL so SQLite assigns the id.
     */
    @PrimaryKey (autoGenerate = true)
    private int uid;

    @ColumnInfo (name = "weight_date")
    private long weightDate;

    @ColumnInfo (name = "group_name")
    private String groupName = "Default";

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public long getWeightDate() {
        return weightDate;
    }

    public void setWeightDate(long weightDate) {
        this.weightDate = weightDate;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
