/*
 * Rebuilds Link.Gallery objects from a Parcel through their Parcel constructor, and makes typed
 * arrays of that class for Android's Parcelable machinery.
 */
package com.elneren.nfr.apis.reddit.things;

import android.os.Parcel;
import android.os.Parcelable;

public final class GalleryCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel in) {
        return new Link.Gallery(in);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new Link.Gallery[size];
    }
}
