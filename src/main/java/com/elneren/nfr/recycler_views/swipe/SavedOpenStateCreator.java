/*
 * Restores SavedOpenState by indexing values() with the parceled ordinal, so the constant order
 * must not change; 1 gives END_OPEN, and an out-of-range int throws.
 */
package com.elneren.nfr.recycler_views.swipe;

import android.os.Parcel;
import android.os.Parcelable;

public final class SavedOpenStateCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel in) {
        return SavedOpenState.values()[in.readInt()];
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new SavedOpenState[size];
    }
}
