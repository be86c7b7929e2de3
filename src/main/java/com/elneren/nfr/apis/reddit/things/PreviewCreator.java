package com.elneren.nfr.apis.reddit.things;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for Link.Preview; reading goes through the Link.Preview Parcel constructor.
 */
public final class PreviewCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel in) {
        return new Link.Preview(in);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new Link.Preview[size];
    }
}
