/*
 * Models a subreddit built from a JSON object, restored from a Parcel, or made from just an id and
 * display name, and can turn itself back into a smaller JSON object. The JSON constructor reads
 * every key through getString, unescapes HTML in URLs and descriptions, and parses counts and
 * times so that a failed parse leaves that field at zero. writeToParcel and the Parcel constructor
 * share one fixed field order that both must keep.
 */
package com.elneren.nfr.apis.reddit.things;

import android.os.Parcel;
import android.os.Parcelable;

import d7.ParcelCreatorFactory;
import json.JsonObject;
import model.Thing;
import app.text.HtmlText;

public class Subreddit extends Thing implements Parcelable {

    public String title, description, publicDescription, displayName, url, communityIcon, bannerImage, submitText;
    public int subscribers, accountsActive;
    public double created, createdUtc;
    public boolean over18;

    /**
     * Sets only id and displayName; kind is not set here, unlike in the other two constructors,
     * and every other field keeps its default.
     */
    public Subreddit(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public static String getString(String key, JsonObject jsonObject) {
        Object value = jsonObject.get(key);
        return value == null ? "" : value.toString();
    }

    /**
     * Writes a subset of fields under the same keys the JSON constructor reads, so its output can
     * be read back; the descriptions, submit text and active account count are left out.
     * displayName is stored under both name and display_name, so a round trip through this method
     * replaces name with the display name.
     */
    public final JsonObject toJsonObject() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.put("id", this.id);
        jsonObject.put("name", this.displayName);
        jsonObject.put("display_name", this.displayName);
        jsonObject.put("title", this.title);
        jsonObject.put("url", this.url);
        jsonObject.put("community_icon", this.communityIcon);
        jsonObject.put("banner_background_image", this.bannerImage);
        jsonObject.put("subscribers", this.subscribers);
        jsonObject.put("created", this.created);
        jsonObject.put("created_utc", this.createdUtc);
        jsonObject.put("over18", this.over18);
        return jsonObject;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null) return false;
        if (o == this) return true;
        if (!(o instanceof Subreddit)) return false;
        Subreddit o_s = (Subreddit) o;
        // Subreddits match by id alone; a null id on the other object never matches.
        if (o_s.id == null)
            return false;
        return o_s.id.equals(this.id);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The order here must match the Parcel constructor field for field; for example, moving
        // title after url would swap the two values on read.
        out.writeString(this.id);
        out.writeString(this.name);
        out.writeString(this.displayName);
        out.writeString(this.title);
        out.writeString(this.url);
        out.writeString(this.communityIcon);
        out.writeString(this.bannerImage);
        out.writeString(this.description);
        out.writeString(this.publicDescription);
        out.writeString(this.submitText);
        out.writeInt(this.subscribers);
        out.writeInt(this.accountsActive);
        out.writeDouble(this.created);
        out.writeDouble(this.createdUtc);
        out.writeInt(this.over18 ? 1 : 0);
    }

    public static final Parcelable.Creator<Subreddit> CREATOR =
            new ParcelCreatorFactory(16);

    public Subreddit(Parcel in) {
        try {
            kind = "t5";
            this.id = in.readString();
            this.name = in.readString();
            this.displayName = in.readString();
            this.title = in.readString();
            // Trimmed on read as well as on JSON parsing, so a title with surrounding spaces comes
            // back without them.
            this.title = title != null ? title.trim() : title;
            this.url = in.readString();
            this.communityIcon = in.readString();
            this.bannerImage = in.readString();
            this.description = in.readString();
            this.publicDescription = in.readString();
            this.submitText = in.readString();
            this.subscribers = in.readInt();
            this.accountsActive = in.readInt();
            this.created = in.readDouble();
            this.createdUtc = in.readDouble();
            this.over18 = (in.readInt() == 0 ? false : true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Subreddit(JsonObject jo_subreddit_data) {
        try {

            kind = "t5";
            id = getString("id", jo_subreddit_data);
            name = getString("name", jo_subreddit_data);
            displayName = getString("display_name", jo_subreddit_data);
            title = getString("title", jo_subreddit_data);
            title = title != null ? title.trim() : title;
            url = HtmlText.unescape(getString("url", jo_subreddit_data));
            communityIcon = HtmlText.unescape(getString("community_icon", jo_subreddit_data));
            // An empty community_icon falls back to icon_img; if both keys are missing, the icon
            // stays an empty string.
            if (communityIcon.length() == 0) {
                communityIcon = HtmlText.unescape(getString("icon_img", jo_subreddit_data));
            }
            bannerImage = HtmlText.unescape(getString("banner_background_image", jo_subreddit_data));
            description = getString("description", jo_subreddit_data);
            description = description != null ? HtmlText.unescape(description) : description;
            publicDescription = getString("public_description", jo_subreddit_data);
            publicDescription = publicDescription != null ? HtmlText.unescape(publicDescription) : publicDescription;
            submitText = getString("submit_text", jo_subreddit_data);

            // Each count and time is parsed in its own try, so one bad value leaves only that
            // field at 0; for example an absent subscribers key yields "", parseInt throws and
            // subscribers stays 0, while accountsActive is still read.
            String subscribers_text = getString("subscribers", jo_subreddit_data);
            try {
                subscribers = Integer.parseInt(subscribers_text);
            } catch (NumberFormatException nfe) {
            }

            String active_user_count = getString("accounts_active", jo_subreddit_data);
            try {
                accountsActive = Integer.parseInt(active_user_count);
            } catch (NumberFormatException nfe) {
            }

            String created_text = getString("created", jo_subreddit_data);
            try {
                created = Double.parseDouble(created_text);
            } catch (NumberFormatException nfe) {
            }

            String created_utc_text = getString("created_utc", jo_subreddit_data);
            try {
                createdUtc = Double.parseDouble(created_utc_text);
            } catch (NumberFormatException nfe) {
            }

            //a 18+ subreddit
            String over_18_text = getString("over18", jo_subreddit_data);
            // parseBoolean gives true only for "true" in any letter case, so a missing key reads
            // as false.
            over18 = Boolean.parseBoolean(over_18_text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
