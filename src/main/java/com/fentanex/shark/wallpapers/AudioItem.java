/*
 * Parcelable type with no fields: writing to a parcel stores nothing, and reading back always
 * builds a fresh instance through the private constructor.
 */
package com.fentanex.shark.wallpapers;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    /**
     * Parcelable implementation
     */

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        public final AudioItem createFromParcel(Parcel in) {
            return new AudioItem();
        }

        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    private AudioItem() {
    }

    /**
     * Always zero, since no file descriptors are written.
     */
    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel dest, int flags) {
    }
}
