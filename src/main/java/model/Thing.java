package model;

import android.os.Parcelable;

/**
 * Base of the forum's items (links, comments, messages, subreddits, multis, accounts, awards).
 * kind is the type prefix ("t1" comment, "t3" link, ...), id the bare id and name the full name
 * (kind and id joined by "_", e.g. "t3_abc"), which the API takes to address an item.
 */
public abstract class Thing implements Parcelable {
    public String kind;
    public String id;
    public String name;
}
