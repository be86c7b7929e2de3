/*
 * Models a private message built from a JSON object or restored from a Parcel, with its replies
 * held as nested Message objects. The JSON constructor reads each field through getString, then
 * passes any replies object to parseReplies. parseReplies builds one Message per child through the
 * same constructor, so it walks the whole reply tree. writeToParcel and the Parcel constructor
 * must write and read the same fields in the same order.
 */
package com.elneren.nfr.apis.reddit.things;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;

import d7.ParcelCreatorFactory;
import json.JsonArray;
import json.JsonObject;
import model.Thing;
import app.text.HtmlText;

public class Message extends Thing implements Parcelable {

    public String parentId, author, subject;
    public String body;
    public double created, createdUtc;
    public boolean isNew;

    @SuppressWarnings("rawtypes")
    public final LinkedList replies = new LinkedList();

    /**
     * Returns the value's toString, or an empty string when get yields null, so callers never
     * receive null.
     */
    public static String getString(String key, JsonObject jsonObject) {
        Object value = jsonObject.get(key);
        return value == null ? "" : value.toString();
    }

    public Message(JsonObject jo_message_data) {
        try {
            kind = "t4";

            id = getString("id", jo_message_data);
            name = getString("name", jo_message_data);
            parentId = getString("parent_id", jo_message_data);
            author = getString("author", jo_message_data);
            subject = getString("subject", jo_message_data);
            body = HtmlText.unescape(getString("body", jo_message_data));
            // A missing key gives an empty string here, so parseDouble throws; the catch below
            // then ends parsing and leaves createdUtc, isNew and replies at their defaults.
            created = Double.parseDouble(getString("created", jo_message_data));
            createdUtc = Double.parseDouble(getString("created_utc", jo_message_data));
            isNew = Boolean.parseBoolean(getString("new", jo_message_data));

            Object jo_replies = jo_message_data.get("replies");

            // Only an object starts reply parsing; any other value, such as a string, leaves the
            // list empty.
            if (jo_replies instanceof JsonObject) {
                parseReplies((JsonObject) jo_replies);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects jo.data.children to be an array of objects that each hold a data object; a missing
     * data object or a wrong type throws and is swallowed, and replies added before the failure
     * are kept.
     */
    public final void parseReplies(JsonObject jo) {
        try {
            //add the replies to this message
            //fill the replies.
            JsonObject data = (JsonObject) jo.get("data");
            JsonArray children = (JsonArray) data.get("children");
            if (children != null) {
                String replyKind;
                JsonObject reply_data;
                for (int i = 0; i < children.size(); i++) {
                    data = (JsonObject) children.get(i);
                    replyKind = (String) data.get("kind");
                    reply_data = (JsonObject) data.get("data");
                    // Each reply goes through the JSON constructor, which parses that reply's own
                    // replies in turn.
                    replies.add(new Message(reply_data));
                }
            }
        } catch (Exception e) {
            //no more replies
        }
    }


    @Override
    public final boolean equals(Object o) {
        if (o == null) return false;
        if (o == this) return true;
        if (!(o instanceof Message)) return false;
        Message o_m = (Message) o;
        // Equality rests on id alone, so two messages with the same id are equal whatever their
        // bodies.
        return o_m.id.equals(this.id);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(name);
        out.writeString(parentId);
        out.writeString(author);
        out.writeString(subject);
        out.writeString(body);
        out.writeDouble(created);
        out.writeDouble(createdUtc);
        // The flag is written as 1 or 0, and the Parcel constructor reads any nonzero int as true.
        out.writeInt(isNew ? 1 : 0);
        out.writeList(replies);
    }

    public static final Parcelable.Creator<Message> CREATOR =
            new ParcelCreatorFactory(14);

    public Message(Parcel in) {
        try {
            kind = "t4";
            id = in.readString();
            name = in.readString();
            parentId = in.readString();
            author = in.readString();
            subject = in.readString();
            body = in.readString();
            created = in.readDouble();
            createdUtc = in.readDouble();
            isNew = (in.readInt() == 0 ? false : true);
            // The nested messages written by writeList are read back with the Message class
            // loader, so each element is rebuilt as a Message.
            in.readList(replies, Message.class.getClassLoader());
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }
}
