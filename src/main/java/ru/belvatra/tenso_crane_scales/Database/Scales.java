/*
 * Room entity for one configured scale, stored in the `Scales` table, that also implements
 * Parcelable so it can be passed inside a Parcel. Room builds it through the public no-arg
 * constructor and the setters, while the Parcel constructor and CREATOR rebuild it from a Parcel.
 * The Parcel constructor reads the seven fields in exactly the order writeToParcel writes them, so
 * adding or moving a field means changing both in step.
 */
package ru.belvatra.tenso_crane_scales.Database;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;

@Entity
public class Scales implements Parcelable {
    /**
     * The constructor Room uses to build rows read from the table before filling them through the
     * setters.
     */
    public Scales() {}

    /**
     * A uid of 0 marks an object not yet stored; the insert statement turns 0 into NULL so the
     * database assigns the key.
     */
    @PrimaryKey(autoGenerate = true)
    private int uid;

    @ColumnInfo(name = "scales_host")
    private String scalesHost;

    @ColumnInfo(name = "scales_port")
    private int scalesPort;

    @ColumnInfo(name = "scales_num")
    private int scalesNum;

    @ColumnInfo(name = "scales_name")
    private String scalesName;

    @ColumnInfo(name = "tick_range")
    private int tickRange;

    @ColumnInfo(name = "tick_error")
    private int tickError;

    @Ignore
    protected Scales(Parcel in) {
        this.uid = in.readInt();
        this.scalesHost = in.readString();
        this.scalesPort = in.readInt();
        this.scalesNum = in.readInt();
        this.scalesName = in.readString();
        this.tickRange = in.readInt();
        this.tickError = in.readInt();
    }

    @Ignore
    public static final Creator<Scales> CREATOR = new Creator<Scales>() {
        @Override
        public Scales createFromParcel(Parcel in) {
            return new Scales(in);
        }

        @Override
        public Scales[] newArray(int size) {
            return new Scales[size];
        }
    };

    /**
     * Zero means the Parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the read order in the Parcel constructor: uid, host, port, num, name,
     * tick range, tick error.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.uid);
        dest.writeString(this.scalesHost);
        dest.writeInt(this.scalesPort);
        dest.writeInt(this.scalesNum);
        dest.writeString(this.scalesName);
        dest.writeInt(this.tickRange);
        dest.writeInt(this.tickError);
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getScalesHost() {
        return scalesHost;
    }

    public void setScalesHost(String scalesHost) {
        this.scalesHost = scalesHost;
    }

    public int getScalesPort() {
        return scalesPort;
    }

    public void setScalesPort(int scalesPort) {
        this.scalesPort = scalesPort;
    }

    public int getScalesNum() {
        return scalesNum;
    }

    public void setScalesNum(int scalesNum) {
        this.scalesNum = scalesNum;
    }

    public String getScalesName() {
        return scalesName;
    }

    public void setScalesName(String scalesName) {
        this.scalesName = scalesName;
    }

    public int getTickRange() { return tickRange; }

    public void setTickRange(int tickRange) { this.tickRange = tickRange; }

    public int getTickError() { return tickError; }

    public void setTickError(int tickError) { this.tickError = tickError; }
}
