package ru.belvatra.tenso_crane_scales.TensoSide;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Weight reading from the scales, passed between Android components as a Parcelable.
 */
public class GetWeight implements Parcelable {

    public static final Parcelable.Creator<GetWeight> CREATOR =  new Parcelable.Creator<GetWeight>() {
        @Override
        public GetWeight createFromParcel(Parcel parcel) {
            return new GetWeight(parcel);
        }

        @Override
        public GetWeight[] newArray(int i) {
            return new GetWeight[i];
        }
    };

    private double _weight = 0;
    /**
     * Показания веса
     *
     * @return
     */
    public double get_weight() {
        return _weight;
    }

    private boolean _isStable = false;
    /**
     * Признак стабилизации веса
     *
     * @return
     */
    public boolean isStable() {
        return _isStable;
    }

    private byte _decimal = 0;
    /**
     * Точность десятичной дроби
     * Фактор на который необходимо умножить вес
     * @return
     */
    public byte get_decimal() {
        return _decimal;
    }

    private boolean _isOverweight = false;
    /**
     * Признак перегруза
     *
     * @return
     */
    public boolean isOverweight() {
        return _isOverweight;
    }

    private boolean _isBatteryOk = false;

    /**
     * Право заряда батареи
     *
     * @return
     */
    public boolean isBatteryOk() {
        return _isBatteryOk;
    }

    private boolean _hasBatteryStatus = false;
    /**
     * Доступна ли информация о состоянии батареи
     *
     * @return
     */
    public boolean hasBatteryStatus() {
        return _hasBatteryStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(_weight);
        parcel.writeByte(_decimal);
        // Field order here is the parcel layout. The Parcel constructor reads in exactly this
        // order, so any change must be made in both places.
        parcel.writeBooleanArray(new boolean[]{_isStable, _isOverweight, _isBatteryOk, _hasBatteryStatus});
    }

    private GetWeight(Parcel parcel){
        // Read in the same order as writeToParcel
        _weight = parcel.readDouble();
        _decimal = parcel.readByte();
        // Length 4 must match the array written in writeToParcel, because readBooleanArray fills
        // an array of this size.
        boolean[] bool_arr = new boolean[4];
        parcel.readBooleanArray(bool_arr);
        _isStable = bool_arr[0];
        _isOverweight = bool_arr[1];
        _isBatteryOk = bool_arr[2];
        _hasBatteryStatus = bool_arr[3];
    }

    /**
     * Every field keeps its default: zero weight and decimal, and all flags false.
     */
    public GetWeight(){}

}
