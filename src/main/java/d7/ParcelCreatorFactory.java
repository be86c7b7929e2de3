/*
 * Acts as one Parcelable.Creator for several reddit model classes, chosen by kind.
 * createFromParcel hands the Parcel to the chosen class's Parcel constructor, and newArray builds
 * an array of that same class, so both methods must agree on the mapping.
 */
package d7;

import android.os.Parcel;
import android.os.Parcelable;

import com.elneren.nfr.apis.reddit.things.Account;
import com.elneren.nfr.apis.reddit.things.Award;
import com.elneren.nfr.apis.reddit.things.Comment;
import com.elneren.nfr.apis.reddit.things.Link;
import com.elneren.nfr.apis.reddit.things.Message;
import com.elneren.nfr.apis.reddit.things.Multi;
import com.elneren.nfr.apis.reddit.things.Subreddit;

/**
 * Parcel creator of the things, picked by kind: 10 Account, 11 Award, 12 Comment, 13 Link,
 * 14 Message, 15 Multi, 16 Subreddit. Reading goes through each class's Parcel constructor.
 */
public final class ParcelCreatorFactory implements Parcelable.Creator {
    /**
     * Set once per creator. Kind 16 and any value the switches do not list fall to the default
     * branch and are read as Subreddit.
     */
    public final int kind;

    public ParcelCreatorFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        // Each Parcel constructor must read fields in the same order its class wrote them, or the
        // values shift.
        switch (kind) {
            case 10:
                return new Account(in);
            case 11:
                return new Award(in);
            case 12:
                return new Comment(in);
            case 13:
                return new Link(in);
            case 14:
                return new Message(in);
            case 15:
                return new Multi(in);
            default:
                return new Subreddit(in);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        // The array has the real element type, not Object[], so callers can cast it to the model
        // class.
        switch (kind) {
            case 10:
                return new Account[size];
            case 11:
                return new Award[size];
            case 12:
                return new Comment[size];
            case 13:
                return new Link[size];
            case 14:
                return new Message[size];
            case 15:
                return new Multi[size];
            default:
                return new Subreddit[size];
        }
    }
}
