/*
 * Room entity for the `Settings` table, holding a storage server host and port and a no_journal
 * flag, with a generated integer key. Room reads and writes it through the getters and setters.
 */
package ru.belvatra.tenso_crane_scales.Database;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity
public class Settings {
    @PrimaryKey(autoGenerate = true)
    private int uid;

    @ColumnInfo(name = "storage_server_host")
    private String storageServerHost;

    @ColumnInfo(name = "storage_server_port")
    private int storageServerPort;

    /**
     * SQLite has no boolean type, so Room stores this flag as an integer column.
     */
    @ColumnInfo(name = "no_journal")
    private boolean noJournal;

    public int getUid() {
        return uid;
    }

    public void setUid(int id) {
        this.uid = id;
    }

    public String getStorageServerHost() {
        return storageServerHost;
    }

    public void setStorageServerHost(String storageServerHost) {
        this.storageServerHost = storageServerHost;
    }

    public int getStorageServerPort() { return storageServerPort; }

    public void setStorageServerPort(int storageServerPort) { this.storageServerPort = storageServerPort; }

    /**
     * Returns the no_journal flag as stored.
     */
    public boolean noJournal() { return noJournal; }

    public void setNoJournal(boolean noJournal) { this.noJournal = noJournal; }
}
