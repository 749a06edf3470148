/*
 * Wraps the list of gift codes a user holds, each a LibaoEntity with a code string, a time and a
 * type, for Gson reading and Parcel transfer. writeToParcel emits the item count and then each
 * item's own fields. MeEntityCreator reads the count back and rebuilds that many items through
 * LibaoEntity.CREATOR, so the two sides must stay in step. Both classes compare, hash and print by
 * value.
 */
package com.gh.plugin.main.logic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.gh.plugin.loader.EmptyLists;
import com.gh.plugin.loader.KeepModel;
import com.gh.plugin.loader.ObjectChecks;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@KeepModel
public final class MeEntity implements Parcelable {
  public static final Parcelable.Creator<MeEntity> CREATOR = new MeEntityCreator();

  @SerializedName("libao")
  public final List<LibaoEntity> libao;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    ObjectChecks.checkNotNullParameter(parcel, "parcel");
    List <LibaoEntity> value = libao;
    // The count comes first so the reader knows how many items follow; an empty list writes just
    // 0.
    parcel.writeInt(value.size());
    for (LibaoEntity it : value) {
      // Items are written inline without a class name, so the reader must call LibaoEntity.CREATOR
      // directly rather than use a generic Parcelable read.
      it.writeToParcel(parcel, 0);
    }
}

public static final class MeEntityCreator implements Creator {
  @Override
  public MeEntity createFromParcel(Parcel parcel) {
    ObjectChecks.checkNotNullParameter(parcel, "in");
    int count = parcel.readInt();
    List <LibaoEntity> list = new ArrayList<>(count);
    // Counts down from the stored size and reads one item per pass; a count of 0 yields an empty
    // list.
    for (int i = count; i > 0; i--) {
      list.add(LibaoEntity.CREATOR.createFromParcel(parcel));
    }
      return new MeEntity(list);
}

  @Override
  public MeEntity[] newArray(int size) {
    return new MeEntity[size];
  }
}

        @KeepModel
public static final class LibaoEntity implements Parcelable {
  public static final Parcelable.Creator<LibaoEntity> CREATOR = new LibaoEntityCreator();

  @SerializedName("code")
  public final String code;

  @SerializedName("time")
  public final long time;

  @SerializedName("type")
  public final String type;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    ObjectChecks.checkNotNullParameter(parcel, "parcel");
    // Writes code, time and type in the order LibaoEntityCreator reads them back.
    parcel.writeString(code);
    parcel.writeLong(time);
    parcel.writeString(type);
  }

  public LibaoEntity(String code, long time, String type) {
    ObjectChecks.checkNotNullParameter(code, "code");
    ObjectChecks.checkNotNullParameter(type, "type");

    this.code = code;
    this.time = time;
    this.type = type;
  }

  @Override
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof LibaoEntity) {
        LibaoEntity otherEntity = (LibaoEntity) other;
        if (!ObjectChecks.areEqual(code, otherEntity.code)
            || time != otherEntity.time
            || !ObjectChecks.areEqual(type, otherEntity.type)) {
          return false;
        }
        return true;
      } else {
        return false;
      }
    }
    return true;
  }

  @Override
  public int hashCode() {
    String str = code;
    int result = (str != null) ? str.hashCode() : 0;
    int hash = result * 31;
    long timeValue = time;
    // Folds the 64-bit time into 32 bits by XOR of its two halves, the same rule Long.hashCode
    // uses.
    int partHash = (int) (timeValue ^ (timeValue >>> 32));
    hash = (hash + partHash) * 31;
    str = type;
    partHash = (str != null) ? str.hashCode() : 0;
    return hash + partHash;
  }

  @Override
  public String toString() {
    return "LibaoEntity(code="
        + code
        + ", time="
        + time
        + ", type="
        + type
        + ")";
  }

  public static final class LibaoEntityCreator implements Creator {
    @Override
    public LibaoEntity createFromParcel(Parcel parcel) {
      ObjectChecks.checkNotNullParameter(parcel, "in");

      // Java evaluates arguments left to right, so the three reads follow the write order of code,
      // time and type.
      return new LibaoEntity(
              parcel.readString(),
              parcel.readLong(),
              parcel.readString());
    }

    @Override
    public LibaoEntity[] newArray(int size) {
      return new LibaoEntity[size];
    }
  }
}

        public MeEntity() {
        // Starts with EmptyLists.EMPTY, so libao is set even when no list is given.
        this(EmptyLists.EMPTY);
        }

        public MeEntity(List<LibaoEntity> libao) {
ObjectChecks.checkNotNullParameter(libao, "libao");

        this.libao = libao;
        }

@Override
public boolean equals(Object other) {
        if ( this != other ) {
        if ( other instanceof MeEntity) {
        MeEntity otherEntity = (MeEntity) other;
        if (!ObjectChecks.areEqual(libao, otherEntity.libao)) {
        return false;
        }
        return true;
        } else {
        return false;
        }
        }
        return true;
        }

@Override
public int hashCode() {
        List<LibaoEntity> value= libao;
        int result = (value != null) ? value.hashCode() : 0;
        return result;
        }

@Override
public String toString() {
        return "MeEntity(libao="+ libao +")";
        }
}
