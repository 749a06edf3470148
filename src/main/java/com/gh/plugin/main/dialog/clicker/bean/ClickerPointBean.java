/*
 * Holds one tap point of a clicker scheme: screen coordinates plus a click count, interval and
 * duration. Gson reads it from JSON through the serialized names, and it moves between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel handle the five ints in one
 * fixed order, and that order is the Parcel format.
 */
package com.gh.plugin.main.dialog.clicker.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ClickerPointBean implements Parcelable {
    @SerializedName("x")
    public int xLocation;
    @SerializedName("y")
    public int yLocation;
    @SerializedName("number")
    public int mClickCnt;
    @SerializedName("interval")
    public int mClickInterval;
    @SerializedName("duration")
    public int mClickTime;

    /**
     * The scheme's point list uses this creator through createTypedArrayList to rebuild each point
     * from a Parcel.
     */
    public static final Creator<ClickerPointBean> CREATOR = new Creator<ClickerPointBean>() {
        @Override
        public ClickerPointBean createFromParcel(Parcel in) {
            return new ClickerPointBean(in);
        }

        @Override
        public ClickerPointBean[] newArray(int size) {
            return new ClickerPointBean[size];
        }
    };

    public ClickerPointBean() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (x, y, count, interval,
     * duration); reordering either side shifts every value into the wrong field.
     */
    public ClickerPointBean(Parcel in) {
        xLocation = in.readInt();
        yLocation = in.readInt();
        mClickCnt = in.readInt();
        mClickInterval = in.readInt();
        mClickTime = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "[" +
                "xInScreen = " + xLocation +
                ", yInScreen = " + yLocation +
                ", mClickCnt = " + mClickCnt +
                ", mClickInterval = " + mClickInterval +
                ", mClickTime = " + mClickTime +
                "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(xLocation);
        dest.writeInt(yLocation);
        dest.writeInt(mClickCnt);
        dest.writeInt(mClickInterval);
        dest.writeInt(mClickTime);
    }
}
