/*
 * Records which side of a swiped row is open and parcels it as its ordinal, which
 * SavedOpenStateCreator turns back into a constant.
 */
package com.elneren.nfr.recycler_views.swipe;

import android.os.Parcel;
import android.os.Parcelable;

enum SavedOpenState implements Parcelable {
    START_OPEN, END_OPEN;

    public static final Parcelable.Creator<SavedOpenState> CREATOR = new SavedOpenStateCreator();

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel out, int flags) {
        out.writeInt(ordinal());
    }
}
