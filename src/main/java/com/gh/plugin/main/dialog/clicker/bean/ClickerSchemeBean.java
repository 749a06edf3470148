/*
 * Describes a named clicker scheme: a loop count, a click interval and duration, and an ordered
 * list of tap points. Gson maps it from JSON keys, and it is passed through Parcels. writeToParcel
 * and the Parcel constructor share one field order, with the point list nested in the middle
 * through ClickerPointBean's CREATOR.
 */
package com.gh.plugin.main.dialog.clicker.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;
import java.util.List;

public class ClickerSchemeBean implements Parcelable {
    @SerializedName("name")
    public String schemeName;
    @SerializedName("cycle")
    public int schemeLoopCnt;
    @SerializedName("interval")
    public int clickInterval;
    @SerializedName("duration")
    public int clickTime;
    @SerializedName("clicks")
    public List<ClickerPointBean> pointBeanList = new LinkedList<>();
    @SerializedName("_id")
    public String id = "";

    public static final Creator<ClickerSchemeBean> CREATOR = new Creator<ClickerSchemeBean>() {
        @Override
        public ClickerSchemeBean createFromParcel(Parcel in) {
            return new ClickerSchemeBean(in);
        }

        @Override
        public ClickerSchemeBean[] newArray(int size) {
            return new ClickerSchemeBean[size];
        }
    };

    public ClickerSchemeBean() {

    }

    public ClickerSchemeBean(Parcel in) {
        schemeName = in.readString();
        schemeLoopCnt = in.readInt();
        clickInterval = in.readInt();
        clickTime = in.readInt();
        // createTypedArrayList builds a new ArrayList, so after unparcelling the field no longer
        // holds the LinkedList it starts with.
        pointBeanList = in.createTypedArrayList(ClickerPointBean.CREATOR);
        id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "id = " + id +
                "schemeName = " + schemeName +
                ",schemeLoopCnt = " + schemeLoopCnt + 
                ",clickInterval = " + clickInterval + 
                ",clickTime = " + clickTime + 
                ",pointBeanList = " + pointBeanList.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(schemeName);
        dest.writeInt(schemeLoopCnt);
        dest.writeInt(clickInterval);
        dest.writeInt(clickTime);
        dest.writeTypedList(pointBeanList);
        dest.writeString(id);
    }
}
