/*
 * Wraps a list of scheme names so it can travel in a Parcel. writeToParcel writes the list as
 * strings, and CREATOR calls the Parcel constructor to read them back into a new list.
 */
package com.gh.plugin.ui;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SchemeNameList implements Parcelable {
    public static final Creator<SchemeNameList> CREATOR = new Creator<SchemeNameList>() {
        @Override
        public SchemeNameList createFromParcel(Parcel in) {
            return new SchemeNameList(in);
        }

        @Override
        public SchemeNameList[] newArray(int size) {
            return new SchemeNameList[size];
        }
    };
    public List<String> names = new ArrayList<>();

    public SchemeNameList() {

    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show
     * through.
     */
    public SchemeNameList(List<String> names) {
        this.names = names;
    }

    public SchemeNameList(Parcel in) {
        names = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(names);
    }
}
