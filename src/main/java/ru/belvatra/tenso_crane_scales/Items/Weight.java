/*
 * Holds one weighing record: a weight value, three text fields, and a timestamp. Parcelable lets
 * it be passed through Android's Parcel. The record is written as a double followed by a
 * four-string array, with the timestamp as text in the dd.MM.yyyy HH:mm:ss format. The private
 * Parcel constructor reads the fields back in the same order.
 */
package ru.belvatra.tenso_crane_scales.Items;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Weight implements Parcelable {
    /**
     * Every instance has its own formatter. SimpleDateFormat keeps mutable state, so it is not
     * shared between objects.
     */
    private SimpleDateFormat _formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

    private double _weight;

    private String _good;

    private String _company;

    private String _scalesName;

    public Date get_weightDateTime() {
        return _weightDateTime;
    }

    public void set_weightDateTime(Date _weightDateTime) {
        this._weightDateTime = _weightDateTime;
    }

    public String getStringDate() {
        // Formats to the second. For example, 14:05:09.750 on 3 March 2020 becomes "03.03.2020
        // 14:05:09".
        return _formatter.format(_weightDateTime);

    }

    private Date _weightDateTime;

    public double get_weight() {
        return _weight;
    }

    public void set_weight(double weight) {
        this._weight = weight;
    }

    public String get_good() {
        return _good;
    }

    public void set_good(String good) {
        this._good = good;
    }

    public String get_company() {
        return _company;
    }

    public void set_company(String company) {
        this._company = company;
    }

    public String get_scalesName() {
        return _scalesName;
    }

    public void set_scalesName(String scalesName) {
        this._scalesName = scalesName;
    }

    @Override public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(_weight);
        // The timestamp goes through the text format, so the copy made from the parcel loses
        // milliseconds and keeps only whole seconds.
        dest.writeStringArray(new String[]{get_good(), get_company(), get_scalesName(), getStringDate()});
    }

    private Weight(Parcel in)
    {

        _weight = in.readDouble();
        // The array must have length 4 to match the array written in writeToParcel. The order
        // good, company, scalesName, date must also match.
        String[] res = new String[4];
        in.readStringArray(res);
        _good = res[0];
        _company = res[1];
        _scalesName = res[2];
        try {
            // If the text cannot be parsed, the exception is printed and _weightDateTime stays
            // null.
            _weightDateTime = _formatter.parse(res[3]);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public static final Parcelable.Creator<Weight> CREATOR = new Parcelable.Creator<Weight>() {
        public Weight createFromParcel(Parcel in) {
            return new Weight(in);
        }

        public Weight[] newArray(int size) {
            return new Weight[size];
        }
    };

    public Weight(Date weightDateTime, double weight, String good, String company, String scalesName) {
        this._weightDateTime = weightDateTime;
        this._weight = weight;
        this._good = good;
        this._company = company;
        this._scalesName = scalesName;
    }
}
