/*
 * Holds a Reddit account (kind t2) built either from a JSON object of account fields or from a
 * Parcel. It writes itself back to a Parcel in a fixed field order that the Parcel constructor
 * reads in the same order. The JSON constructor reads the banner, title and description from the
 * nested subreddit object when that object is present. Both constructors catch and log any
 * exception, so a failure partway through leaves the later fields at their defaults.
 */
package com.elneren.nfr.apis.reddit.things;

import android.os.Parcel;
import android.os.Parcelable;

import json.JsonObject;

import d7.ParcelCreatorFactory;

import model.Thing;

import app.text.HtmlText;

public class Account extends Thing implements Parcelable {
    /**
     * The username. It hides the inherited name field, which the constructors fill with the
     * t2_-prefixed fullname through super.name.
     */
    public String name;
    public String snoovatarImage;
    public String iconImage;
    public String bannerImage;
    public String title;
    public String description;
    public boolean hasMail;
    public boolean hasModMail;
    public boolean hasPremium;
    public boolean isGold;
    public boolean isMod;
    public boolean isFriend;
    public boolean isBlocked;
    public boolean isSuspended;
    public int linkKarma;
    public int commentKarma;
    public double created;
    public double createdUtc;

    public Account(JsonObject obj){
        try {
            kind = "t2";
            this.id = optString( "id", obj );
            // Example: id "abc" gives the fullname "t2_abc"; a missing id gives just "t2_".
            super.name = "t2_" + optString( "id", obj );
            this.name = optString( "name", obj );
            this.snoovatarImage = HtmlText.unescape( optString( "snoovatar_img", obj ));
            this.iconImage = HtmlText.unescape( optString( "icon_img", obj ));
            JsonObject sub = (JsonObject)obj.get("subreddit");
            if( sub != null ) {
                this.bannerImage = HtmlText.unescape( optString( "banner_img", sub ));
                this.title = optString( "title", sub );
                String desc = optString( "public_description", sub );
                if( desc != null ) this.description = HtmlText.unescape( desc );
            }
            // optString gives "" for a missing key, and Boolean.parseBoolean("") is false, so
            // absent flags read as false.
            this.hasMail = Boolean.parseBoolean( optString( "has_mail", obj ) );
            this.hasModMail = Boolean.parseBoolean( optString( "has_mod_mail", obj ) );
            this.hasPremium = Boolean.parseBoolean( optString( "has_subscribed_to_premium", obj ) );
            this.isGold = Boolean.parseBoolean( optString( "is_gold", obj ) );
            this.isMod = Boolean.parseBoolean( optString( "is_mod", obj ) );
            this.isFriend = Boolean.parseBoolean( optString( "is_friend", obj ) );
            this.isBlocked = Boolean.parseBoolean( optString( "is_blocked", obj ) );
            this.isSuspended = Boolean.parseBoolean( optString( "is_suspended", obj ) );
            // Integer.parseInt throws on "" or a non-integer. A missing link_karma therefore ends
            // parsing here: the catch logs it, and commentKarma, created and createdUtc keep 0.
            this.linkKarma = Integer.parseInt( optString( "link_karma", obj ) );
            this.commentKarma = Integer.parseInt( optString( "comment_karma", obj ) );
            this.created = Double.parseDouble( optString( "created", obj ) );
            this.createdUtc = Double.parseDouble( optString( "created_utc", obj ) );
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the value's toString, or "" when the key is absent or maps to null, so callers get
     * "" rather than null for a missing key.
     */
    public static String optString( String key,JsonObject obj )
    {
        Object value = obj.get(key);
        if( value != null ) return value.toString();
        return "";
    }
    @Override
    public final int describeContents() {
        return 0;
    }


    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // This write order is the read order in Account(Parcel), so adding or moving a field means
        // changing both. kind is not written; the reading side sets it back to t2.
        dest.writeString( id );
        dest.writeString( super.name );
        dest.writeString( name );
        dest.writeString( snoovatarImage );
        dest.writeString( iconImage );
        dest.writeString( bannerImage );
        dest.writeString( title );
        dest.writeString( description );
        // Booleans travel as ints, 1 for true and 0 for false; the reader treats any non-zero
        // value as true.
        dest.writeInt(hasMail ? 1 : 0);
        dest.writeInt(hasModMail ? 1 : 0);
        dest.writeInt(hasPremium ? 1 : 0);
        dest.writeInt(isGold ? 1 : 0);
        dest.writeInt(isMod ? 1 : 0);
        dest.writeInt(isFriend ? 1 : 0);
        dest.writeInt(isBlocked ? 1 : 0);
        dest.writeInt(isSuspended ? 1 : 0);
        dest.writeInt(linkKarma );
        dest.writeInt(commentKarma );
        dest.writeDouble(created );
        dest.writeDouble(createdUtc );
    }

    public static final Parcelable.Creator<com.elneren.nfr.apis.reddit.things.Account> CREATOR = new ParcelCreatorFactory( 10 );

    public Account(Parcel in) {
        try{
            kind = "t2";
            id = in.readString();
            // The written fullname already carries the "t2_" prefix
            super.name = in.readString();
            name = in.readString();
            snoovatarImage = in.readString();
            iconImage = in.readString();
            bannerImage = in.readString();
            title = in.readString();
            description = in.readString();
            hasMail = in.readInt() != 0;
            hasModMail = in.readInt() != 0;
            hasPremium = in.readInt() != 0;
            isGold = in.readInt() != 0;
            isMod = in.readInt() != 0;
            isFriend = in.readInt() != 0;
            isBlocked = in.readInt() != 0;
            isSuspended = in.readInt() != 0;
            linkKarma = in.readInt();
            commentKarma = in.readInt();
            created = in.readDouble();
            createdUtc = in.readDouble();
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }
}
