/*
 * Models a named group of subreddits, matched by path, built from a JSON object or restored from a
 * Parcel. The JSON constructor reads text fields through getString and keeps the raw subreddits
 * array. For parceling, that array is written as a JSON string and parsed again with JsonParser
 * when read back.
 */
package com.elneren.nfr.apis.reddit.things;

import android.os.Parcel;
import android.os.Parcelable;

import d7.ParcelCreatorFactory;
import app.errors.JsonParseException;
import json.JsonArray;
import json.JsonObject;
import parser.JsonParser;
import model.Thing;

public class Multi extends Thing implements Parcelable {
    @SuppressWarnings("unused")
    public String name, path, iconUrl;
    public boolean over18;
    public double created, createdUtc;
    /**
     * Starts as an empty array, which stays in place if the JSON constructor throws before it
     * assigns this field.
     */
    public JsonArray subreddits = new JsonArray();

    public static String getString(String key, JsonObject jsonObject) {
        Object value = jsonObject.get(key);
        return value == null ? "" : value.toString();
    }

    public Multi(JsonObject jo_multi_data) {
        try {
            kind = "LabeledMulti";

            name = getString("name", jo_multi_data);
            path = getString("path", jo_multi_data);
            iconUrl = getString("icon_url", jo_multi_data);
            over18 = Boolean.parseBoolean(getString("over_18", jo_multi_data));

            // Missing or non-numeric text makes parseDouble throw, and the empty catch keeps the
            // value at 0; for example an absent created key gives "" and so 0.0.
            String created_text = getString("created", jo_multi_data);
            try {
                created = Double.parseDouble(created_text);
            } catch (NumberFormatException nfe) {
            }

            String created_utc_text = getString("created_utc", jo_multi_data);
            try {
                createdUtc = Double.parseDouble(created_utc_text);
            } catch (NumberFormatException nfe) {
            }

            // A value that is not a JsonArray throws ClassCastException, which the outer catch
            // takes, leaving the empty array from the field initializer.
            subreddits = (JsonArray) jo_multi_data.get("subreddits");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null) return false;
        if (o == this) return true;
        if (!(o instanceof Multi)) return false;
        Multi o_m = (Multi) o;
        // Multis match by path only; a null path on the other object never matches.
        if (o_m.path == null)
            return false;
        return o_m.path.equals(this.path);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(path);
        out.writeString(iconUrl);
        out.writeInt(over18?1:0);
        out.writeDouble(created);
        out.writeDouble(createdUtc);
        // The array travels as JSON text in the last position, after createdUtc, where the Parcel
        // constructor parses it back.
        out.writeString(JsonArray.toJsonString(subreddits));
    }

    public static final Parcelable.Creator<Multi> CREATOR =
            new ParcelCreatorFactory(15);

    public Multi(Parcel in) {
        try {
            kind = "LabeledMulti";

            name = in.readString();
            path = in.readString();
            iconUrl = in.readString();
            over18 = (in.readInt() == 0 ? false : true);
            created = in.readDouble();
            createdUtc = in.readDouble();

            JsonParser jsonParser = new JsonParser();
            try {
                // A parse error is printed and leaves the empty initial array in place.
                subreddits = (JsonArray) jsonParser.parse(in.readString());
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
