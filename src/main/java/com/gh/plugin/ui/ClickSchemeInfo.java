/*
 * Holds one click scheme (a name, a loop count, an interval, a click time and an ordered list of
 * ClickPosition points) and carries it across Android Parcels. The Parcel constructor, which
 * CREATOR calls, reads the fields in the order writeToParcel writes them: a string, three ints,
 * then the typed list. Both methods must change together.
 */
package com.gh.plugin.ui;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;
import java.util.List;

public class ClickSchemeInfo implements Parcelable {

    public String schemeName;
    public int schemeLoopCnt;
    public int clickInterval;
    public int clickTime;
    /**
     * New instances start with an empty LinkedList. The Parcel constructor replaces it with the
     * list that createTypedArrayList builds.
     */
    public List<ClickPosition> points = new LinkedList<>();

    public ClickSchemeInfo() {
    }

    public ClickSchemeInfo(Parcel in) {
        schemeName = in.readString();
        schemeLoopCnt = in.readInt();
        clickInterval = in.readInt();
        clickTime = in.readInt();
        points = in.createTypedArrayList(ClickPosition.CREATOR);
    }

    public static final Creator<ClickSchemeInfo> CREATOR = new Creator<ClickSchemeInfo>() {
        @Override
        public ClickSchemeInfo createFromParcel(Parcel in) {
            return new ClickSchemeInfo(in);
        }

        @Override
        public ClickSchemeInfo[] newArray(int size) {
            return new ClickSchemeInfo[size];
        }
    };

    @Override
    public String toString() {
        return "schemeName = " + schemeName
                + ",schemeLoopCnt = " + schemeLoopCnt
                + ",clickInterval = " + clickInterval
                + ",clickTime = " + clickTime
                + ",pointBeanList = " + points.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(schemeName);
        dest.writeInt(schemeLoopCnt);
        dest.writeInt(clickInterval);
        dest.writeInt(clickTime);
        // The points list goes last, matching the final read in the Parcel constructor.
        dest.writeTypedList(points);
    }

}
