/*
 * Gson model for one gift code entry that can also travel between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor move the eight fields in one fixed order.
 * The nested Span, holding start and end times, is written through its own writeParcelable and
 * CREATOR pair. equals and hashCode use only mId, mName and span, so entries that differ only in
 * icon, content, description, code or publish time count as the same.
 */
package com.gh.plugin.main.logic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class GiftCodeData implements Parcelable {

    @SerializedName("_id")
    public String mId;

    @SerializedName("icon")
    public String mIcon;

    @SerializedName("name")
    public String mName;

    @SerializedName("span")
    public Span span;

    @SerializedName("publish")
    public long mPublishTime;

    @SerializedName("content")
    public String mContent;

    @SerializedName("des")
    public String mDes;

    @SerializedName("code")
    public String mCode;

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side without
     * the other shifts every value after the change.
     */
    public GiftCodeData(Parcel source) {
        mId = source.readString();
        mIcon = source.readString();
        mName = source.readString();
        // Uses Span's own class loader so the framework can find Span.CREATOR when rebuilding the
        // nested object.
        span = source.readParcelable(Span.class.getClassLoader());
        mPublishTime = source.readLong();
        mContent = source.readString();
        mDes = source.readString();
        mCode = source.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Uses instanceof, so a subclass instance can equal a GiftCodeData; Span.equals instead
        // demands the exact class.
        if (!(o instanceof GiftCodeData)) {
            return false;
        }

        GiftCodeData that = (GiftCodeData) o;

        // Example: two entries with the same id, name and span but different codes are equal, so a
        // HashSet keeps only the first one added.
        return Objects.equals(mId, that.mId) && Objects.equals(mName, that.mName) && Objects.equals(span, that.span);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal objects always get equal
        // hashes.
        return Objects.hash(mId, mName, span);
    }

    @Override
    public String toString() {
        return "GiftCodeData{"
               + "mId='" + mId + '\''
               + ", mIcon='" + mIcon + '\''
               + ", mName='" + mName + '\''
               + ", span=" + span
               + ", mPublishTime=" + mPublishTime
               + ", mContent=" + mContent
               + ", mDes='" + mDes + '\''
               + ", mCode='" + mCode + '\''
               + '}';
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mIcon);
        dest.writeString(mName);
        dest.writeParcelable(span, flags);
        dest.writeLong(mPublishTime);
        dest.writeString(mContent);
        dest.writeString(mDes);
        dest.writeString(mCode);
    }

    /**
     * Android finds this through reflection by the name CREATOR; it must stay public, static and
     * named exactly this for unparceling to work.
     */
    public static final Parcelable.Creator<GiftCodeData> CREATOR = new Creator<GiftCodeData>() {
        @Override
        public GiftCodeData createFromParcel(Parcel source) {
            return new GiftCodeData(source);
        }

        @Override
        public GiftCodeData[] newArray(int size) {
            return new GiftCodeData[size];
        }
    };

    /**
     * Start and end times of the gift code, read from the start and end keys. Span equality
     * compares both values exactly.
     */
    public static class Span implements Parcelable {
        @SerializedName("start")
        public long mStartTime;

        @SerializedName("end")
        public long mEndTime;

        /**
         * Reads start before end, matching writeToParcel below.
         */
        public Span(Parcel source) {
            mStartTime = source.readLong();
            mEndTime = source.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(mStartTime);
            dest.writeLong(mEndTime);
        }

        public static final Creator<Span> CREATOR = new Creator<Span>() {
            @Override
            public Span createFromParcel(Parcel source) {
                return new Span(source);
            }

            @Override
            public Span[] newArray(int size) {
                return new Span[size];
            }
        };

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            // getClass comparison means a subclass of Span never equals a plain Span, even with
            // the same times.
            if (o == null || Span.class != o.getClass()) {
                return false;
            }

            Span span = (Span) o;

            return mStartTime == span.mStartTime && mEndTime == span.mEndTime;
        }

        @Override
        public int hashCode() {
            return Objects.hash(mStartTime, mEndTime);
        }

        @Override
        public String toString() {
            // Numbers are wrapped in quotes here, for example mStartTime='100', unlike the other
            // toString methods in this package.
            return "Span{"
                   + "mStartTime='" + mStartTime + '\''
                   + ", mEndTime='" + mEndTime + '\''
                   + '}';
        }
    }
}
