/*
 * Room entity for one weighing: its time, scales, good, company and weight, tied to its group by
 * common_journal_id. The foreign key cascades, so deleting a group deletes its weighings, and
 * changing a group's uid rewrites their common_journal_id. The good, company and scales are stored
 * as copied text with no key to Goods or Companies, so a weighing keeps its names after a catalog
 * entry is removed.
 */
package ru.belvatra.tenso_crane_scales.Database;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * One weighing of a Common_Journal group, deleted with its group.
 */
@Entity(foreignKeys = @ForeignKey(entity = Common_Journal.class, parentColumns = "uid",
        childColumns = "common_journal_id", onDelete = ForeignKey.CASCADE, onUpdate = ForeignKey.CASCADE))
public class Journal {
    /**
     * Leave uid at 0 when inserting and SQLite assigns it.
     */
    @PrimaryKey(autoGenerate = true)
    private int uid;

    /**
     * Milliseconds since the epoch.
     */
    @ColumnInfo(name = "weight_date")
    private long weightDate;

    /**
     * Unlike the good and company columns, this one has no NonNull, so it may hold null.
     */
    @ColumnInfo(name = "scales_name")
    private String scales_name;

    @NonNull
    @ColumnInfo(name = "good_name")
    private String goodName;

    @NonNull
    @ColumnInfo(name = "company_name")
    private String companyName;

    @ColumnInfo(name = "weight")
    private double weight;

    /**
     * Must match an existing Common_Journal uid, or the foreign key makes the insert fail. The
     * column is written and read as a plain int.
     */
    @ColumnInfo(name = "common_journal_id")
    private int common_journal_id;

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

    public String getScales_name() {
        return scales_name;
    }

    public void setScales_name(String scales_name) {
        this.scales_name = scales_name;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public int getCommon_journal_id() {
        return common_journal_id;
    }

    public void setCommon_journal_id(int common_journal_id) {
        this.common_journal_id = common_journal_id;
    }
}
