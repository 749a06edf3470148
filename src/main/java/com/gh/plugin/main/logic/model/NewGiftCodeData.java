/*
 * Extends gift-code data with a status string, the user's MeEntity and a universal flag, and
 * carries them through Parcels after the parent's own fields. writeToParcel calls the parent first
 * and the Parcel constructor calls super(in) first, so the added fields come after the parent's
 * data, in the same order on both sides.
 */
package com.gh.plugin.main.logic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NewGiftCodeData extends GiftCodeData {
    @SerializedName("status")
    public String mStatus;

    @SerializedName("me")
    public MeEntity mMe;

    @SerializedName("universal")
    public boolean universal;

    public static final Parcelable.Creator<NewGiftCodeData> CREATOR = new Parcelable.Creator<NewGiftCodeData>() {
        @Override
        public NewGiftCodeData createFromParcel(Parcel in) {
            return new NewGiftCodeData(in);
        }

        @Override
        public NewGiftCodeData[] newArray(int size) {
            return new NewGiftCodeData[size];
        }
    };

    public NewGiftCodeData(Parcel in) {
        super(in);
        // The boolean travels as an int: 1 reads back as true, and any other value reads back as
        // false.
        universal = in.readInt() == 1;
        mStatus = in.readString();
        // Reads the nested MeEntity with its class loader, matching writeParcelable on the write
        // side, which also records the class name; a null mMe comes back as null.
        mMe = in.readParcelable(MeEntity.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "GiftCodeData{" +
                "mId='" + mId + '\'' +
                ", mIcon='" + mIcon + '\'' +
                ", mName='" + mName + '\'' +
                ", span=" + span +
                ", mPublishTime=" + mPublishTime +
                ", mContent=" + mContent +
                ", mDes='" + mDes + '\'' +
                ", mCode='" + mCode + '\'' +
                ", mStatus='" + mStatus + '\'' +
                ", mMe='" + mMe + '\'' +
                ", universal='" + universal + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(universal ? 1 : 0);
        dest.writeString(mStatus);
        dest.writeParcelable(mMe, flags);
    }
}
