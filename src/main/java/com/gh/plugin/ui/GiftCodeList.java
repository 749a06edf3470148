/*
 * Wraps the stored list of GiftCodeData in one Parcelable. writeToParcel writes the list with
 * writeTypedList, and the Parcel constructor reads it back with createTypedArrayList and
 * GiftCodeData.CREATOR. Both sides must keep that pairing and the element order.
 */
package com.gh.plugin.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.gh.plugin.main.logic.model.GiftCodeData;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored gift codes ("giftcodeDataList"), as one Parcelable so the store can keep the list.
 */
public class GiftCodeList implements Parcelable {
    public List<GiftCodeData> giftCodes;

    public GiftCodeList(List<GiftCodeData> giftCodes) {
        this.giftCodes = giftCodes;
    }

    public GiftCodeList(Parcel source) {
        // A list written as null reads back as null here, and getGiftCodes turns that into an
        // empty list.
        giftCodes = source.createTypedArrayList(GiftCodeData.CREATOR);
    }

    /**
     * Never null: a list that was not stored reads as empty.
     */
    public List<GiftCodeData> getGiftCodes() {
        if (giftCodes == null) {
            giftCodes = new ArrayList<>();
        }
        return giftCodes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(giftCodes);
    }

    /**
     * Parcel readers use this to rebuild the wrapper; newArray serves typed array reads.
     */
    public static final Parcelable.Creator<GiftCodeList> CREATOR = new Creator<GiftCodeList>() {
        @Override
        public GiftCodeList createFromParcel(Parcel source) {
            return new GiftCodeList(source);
        }

        @Override
        public GiftCodeList[] newArray(int size) {
            return new GiftCodeList[size];
        }
    };
}
