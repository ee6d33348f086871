/*
 * A Parcelable that carries no data: writeToParcel writes nothing and CREATOR returns a new empty
 * instance, so sending it through a Parcel or Bundle keeps only its type.
 */
package com.mivorio.dev762306.app863017;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }

        @Override
        public final AudioItem createFromParcel(Parcel parcel) {
            // Reads nothing from the parcel, which matches writeToParcel writing nothing.
            return new AudioItem();
        }
    };

    private AudioItem() {}

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {

    }
}
