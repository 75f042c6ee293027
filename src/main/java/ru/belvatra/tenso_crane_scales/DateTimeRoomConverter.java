/*
 * Room type converter turning a Date into its epoch-millisecond Long, with null passed through as
 * null.
 */
package ru.belvatra.tenso_crane_scales;

import android.arch.persistence.room.TypeConverter;

import java.util.Date;

public class DateTimeRoomConverter {
    @TypeConverter
    public Long dateToTimestamp(Date date) {
        if (date == null) {
            return null;
        } else {
            return date.getTime();
        }
    }
}
