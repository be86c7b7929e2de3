/*
 * Holds one award (kind t6): its name, description, icon URL and how many times it was given. The
 * JSON constructor reads icon_70 and fixes the count at 1, while the four-argument constructor
 * takes the count as given. The Parcel pair carries name, description, icon and count, in that
 * order.
 */
package com.elneren.nfr.apis.reddit.things;

import android.os.Parcel;
import android.os.Parcelable;

import json.JsonObject;

import d7.ParcelCreatorFactory;

import model.Thing;

public class Award extends Thing implements Parcelable {

    public Award( JsonObject awardObj ) {
        kind = "t6";

        Object awardName = awardObj.get("name");
        // In this constructor a missing key becomes "" rather than null, unlike the four-argument
        // constructor, which stores whatever it is given.
        name = awardName != null ? awardName.toString() : "";

        Object awardDesc = awardObj.get("description");
        description = awardDesc != null ? awardDesc.toString() : "";

        Object awardIcon = awardObj.get("icon_70");
        iconUrl = awardIcon != null ? awardIcon.toString() : "";

        count = 1;
    }

    public Award( int count, String name, String desc, String icon ) {
        kind = "t6";
        this.count = count;
        this.name = name;
        this.description = desc;
        this.iconUrl = icon;
    }
    @Override
    public final int describeContents() { return 0; }

    public int count;

    public String name;

    public String description;

    public String iconUrl;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(iconUrl);
        dest.writeInt( count );
    }

    public static final Parcelable.Creator<com.elneren.nfr.apis.reddit.things.Award> CREATOR = new ParcelCreatorFactory( 11 );

    public Award(Parcel in) {
        this.name = in.readString();
        this.description = in.readString();
        this.iconUrl = in.readString();
        this.count = in.readInt();
    }
}
