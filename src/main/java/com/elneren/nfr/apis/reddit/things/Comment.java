/*
 * Models one entry of a Reddit comment tree: either a t1 comment parsed from JSON together with
 * its awards, or a "more" placeholder holding a count and a children array. replies holds the
 * direct children. flattenReplies and collectReplies walk them depth first into the reused
 * flatReplies list, and countDescendants sums the tree through the shared descendantCount field.
 * highlightBody wraps each match of searchPattern in mark tags. The Parcel pair carries the
 * display fields but not the tree.
 */
package com.elneren.nfr.apis.reddit.things;

import android.os.Parcel;
import android.os.Parcelable;

import json.JsonArray;
import json.JsonObject;

import d7.ParcelCreatorFactory;

import model.Thing;

import app.text.HtmlText;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Comment extends Thing implements Parcelable {
    /**
     * Direct child comments; the traversal and counting methods read the whole tree through these
     * lists.
     */
    public final LinkedList<Comment> replies;
    /**
     * Reused output of flattenReplies. It is cleared and refilled on each call, so a list kept
     * from an earlier call changes with the next one.
     */
    public final LinkedList<Comment> flatReplies;
    /**
     * Scratch total for countDescendants, reset at its start and raised by addDescendants.
     */
    public int descendantCount = 0;
    public String linkId;
    public String parentId;
    public String author;
    public String authorFlairText;
    public String authorIconUrl;
    public String body;
    public double created;
    public double createdUtc;
    public double edited;
    /**
     * Three states: null when the JSON has no likes value or the parcel carries -1, otherwise true
     * or false.
     */
    public Boolean likes;
    public boolean isNew;
    public boolean saved;
    public boolean isStickied;
    public boolean scoreHidden;
    public boolean authorCakeday;
    public String subreddit;
    public int score;
    public int ups;
    public int downs;
    public String permalink;
    public String linkTitle;
    public String context;
    public int totalAwards;

    public final ArrayList<Award> awards = new ArrayList<Award>();
    /**
     * Set only for kind "more", together with moreChildren, from the JSON count and children.
     */
    public int moreCount = 0;
    public JsonArray moreChildren;
    public int depth = 0;
    public String searchPattern;
    public boolean collapsed = false;
    public boolean isHighlighted = false;

    public Comment(){
        replies = new LinkedList<>();
        flatReplies = new LinkedList<>();
    }

    public static String optString( String key, JsonObject obj )
    {
        Object value = obj.get(key);
        if( value != null ) return value.toString();
        return "";
    }

    /**
     * type picks the parse: "t1" reads the full comment, and "more" reads parent_id, count and
     * children. Any other type keeps only id and name and leaves kind unset.
     */
    public Comment( String type, JsonObject obj, int depth ) {
        replies = new LinkedList<>();
        flatReplies = new LinkedList<>();
        this.depth = depth;
        try {
            this.id = optString( "id", obj );
            this.name = optString( "name", obj );
            if( type.equals("t1") ) {
                kind = type;
                this.parentId = optString( "parent_id", obj );
                this.author = optString( "author", obj );
                setAuthorFlairText( optString( "author_flair_text", obj) );
                this.body = HtmlText.unescape( optString( "body", obj ));
                this.linkId = optString( "link_id", obj );
                this.subreddit = optString( "subreddit", obj );
                this.permalink = optString( "permalink", obj );
                this.authorIconUrl = HtmlText.unescape( optString( "profile_img", obj ));
                String lTitle = optString( "link_title", obj );
                if( lTitle != null ) lTitle = lTitle.trim();
                this.linkTitle = lTitle;
                this.context = optString( "context", obj );
                // Unlike the guarded integer parses below, a missing or bad created or created_utc
                // value throws here and ends parsing; the outer catch logs it, and the remaining
                // fields keep their defaults.
                this.created = Double.parseDouble( optString( "created", obj ) );
                this.createdUtc = Double.parseDouble( optString( "created_utc", obj ) );
                setEdited( optString( "edited", obj ) );
                String likesS = optString( "likes", obj);
                if( likesS.equals("") ){
                    this.likes = null;
                }else{
                    this.likes = Boolean.parseBoolean( likesS );
                }
                this.isNew = Boolean.parseBoolean( optString( "new", obj ) );
                this.saved = Boolean.parseBoolean( optString( "saved", obj ) );
                this.isStickied = Boolean.parseBoolean( optString( "stickied", obj ) );
                this.scoreHidden = Boolean.parseBoolean( optString( "score_hidden", obj ) );
                this.authorCakeday = Boolean.parseBoolean( optString( "author_cakeday", obj ) );
                // Each count parse has its own catch, so a missing score leaves score at 0 while
                // ups, downs, totalAwards and the awards are still read.
                try{
                    this.score = Integer.parseInt( optString( "score", obj ) );
                }catch (NumberFormatException ignore ) {}
                try{
                    this.ups = Integer.parseInt( optString( "ups", obj ) );
                }catch (NumberFormatException ignore ) {}
                try{
                    this.downs = Integer.parseInt( optString( "downs", obj ) );
                }catch (NumberFormatException ignore ) {}
                try{
                    this.totalAwards = Integer.parseInt( optString( "total_awards_received", obj ) );
                }catch (NumberFormatException ignore ) {}

                parseAwards( (JsonArray) obj.get("all_awardings") );
            }else if( type.equals("more") ) {
                kind = type; // more
                parentId = optString( "parent_id", obj );
                // A missing count throws here too, which leaves moreChildren null.
                moreCount = Integer.parseInt( optString( "count", obj ) );
                moreChildren = (JsonArray)obj.get("children");
            }
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     *  Returns the replies, each followed by its descendants unless it is collapsed
     */
    public final LinkedList flattenReplies() {
        // Example: replies A (collapsed, with child A1) and B (with child B1 and grandchild B2)
        // give A, B, B1, B2.
        flatReplies.clear();

        for (Comment comment : replies) {
            flatReplies.add(comment);

            // collapsed is checked only on the direct replies; collectReplies adds every deeper
            // level whatever its own collapsed flag says.
            if( !comment.collapsed ) collectReplies(comment);
        }

        return flatReplies;
    }

    /**
     *  Appends all descendants of the comment to the flat list
     */
    public final void collectReplies( Comment comment ) {
        for (Comment c : comment.replies ) {
            flatReplies.add(c);

            collectReplies(c);
        }
    }

    public final String highlightBody(){
        if( searchPattern != null ) {
            String line = body;
            // Pattern.LITERAL makes the search text match as plain characters, case-insensitively
            // across Unicode, so "a.b" finds "a.b" or "A.B" but not "axb". Example: body "Foo and
            // foo" with pattern "foo" becomes "<mark>Foo</mark> and <mark>foo</mark>", and each
            // match keeps its original case.
            Pattern p = Pattern.compile( searchPattern , Pattern.CASE_INSENSITIVE | Pattern.LITERAL | Pattern.UNICODE_CASE );
            StringBuffer sb = new StringBuffer();
            Matcher matcher = p.matcher( line );
            while (matcher.find()) {
                // quoteReplacement stops any $ or backslash in the matched text from being read as
                // a group reference by appendReplacement.
                if (matcher.group(0) != null) matcher.appendReplacement(sb, Matcher.quoteReplacement("<mark>" + matcher.group(0) + "</mark>"));
            }
            matcher.appendTail( sb );
            // appendTail copies the rest of the body even when nothing matched, so sb is empty
            // only when the body is empty; in that case the body is returned as is.
            if( sb.length() > 0 ) {
                return sb.toString();
            } else {
                return body;
            }
        } else {
            return body;
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (other == null)
            return false;

        if (other == this)
            return true;

        if (!(other instanceof Comment))
            return false;

        Comment otherComment = (Comment) other;

        // Two comments are equal when their ids match, whatever their other fields hold; the id of
        // the other comment must be non-null.
        return otherComment.id.equals(this.id);
    }

    /**
     * Example: replies A and B, where A has two children and one of those has a child.
     * addDescendants adds 2, then 1, so descendantCount is 3 and the result is 3 + 2 = 5.
     * Collapsed flags play no part.
     */
    public final int countDescendants() {
        descendantCount = 0;

        for (Comment comment : replies) {
            addDescendants(comment);
        }

        return descendantCount + replies.size();
    }

    public final void addDescendants(Comment comment){
        descendantCount += comment.replies.size();

        for (Comment reply : comment.replies) {
            addDescendants( reply );
        }
    }

    public final void setAuthorFlairText( String text ) {
        // Strips every :name: token with a non-greedy match, then trims; ":star: Moderator"
        // becomes "Moderator".
        this.authorFlairText = text.replaceAll(":.*?:","").trim();
    }
    @Override
    public final int describeContents() {
        return 0;
    }

    public final void parseAwards( JsonArray all_awards )
    {
        // Clears first so the list reflects only this array. A null array or a non-numeric count
        // throws, and the empty catch keeps whatever awards were added before that point.
        try {
            awards.clear();
            for( int i = 0; i < all_awards.size(); i++ ){
                String name = optString( "name", ((JsonObject)all_awards.get(i)) );
                String desc = optString( "description", ((JsonObject)all_awards.get(i)) );
                String icon = optString( "icon_url", ((JsonObject)all_awards.get(i)) );
                int count = Integer.parseInt( optString( "count", ((JsonObject)all_awards.get(i)) ));
                awards.add(new Award( count, name, desc, icon ));
            }
        } catch( Exception e ) {
        }
    }

    public final void setEdited( String isEdited ) {
        // edited is -1 when the comment was not edited (the JSON value is "" or false) or when the
        // value does not parse. Otherwise it holds the parsed number; for example, "1234.0" gives
        // 1234.0.
        if( isEdited.equals("") || isEdited.equals("false") ) {
            edited = -1;
        } else {
            try {
                edited = Double.parseDouble(isEdited);
            } catch( NumberFormatException ne ) {
                edited = -1;
            }
        }
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in Comment(Parcel). replies, parentId, depth
        // and the "more" fields are not written, so an unparcelled comment has no children and
        // depth 0, and kind is restored as t1.
        dest.writeString( id );
        dest.writeString( name );
        dest.writeString(author);
        dest.writeString( authorFlairText );
        dest.writeString(body);
        dest.writeString( linkId);
        dest.writeString( subreddit);
        dest.writeString( permalink);
        dest.writeString( authorIconUrl);
        dest.writeString( linkTitle);
        dest.writeString(context);
        dest.writeDouble(created);
        dest.writeDouble(createdUtc);
        dest.writeDouble(edited);
        // likes is written as -1 for null, 1 for true and 0 for false.
        if( likes == null ) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(likes ? 1 : 0);
        }
        dest.writeInt(isNew ? 1 : 0);
        dest.writeInt(saved ? 1 : 0);
        dest.writeInt(isStickied ? 1 : 0);
        dest.writeInt(scoreHidden ? 1 : 0);
        dest.writeInt(authorCakeday ? 1 : 0);
        dest.writeInt(score);
        dest.writeInt(ups);
        dest.writeInt(downs);
        dest.writeInt(totalAwards);
        dest.writeTypedList( awards );
    }

    public static final Parcelable.Creator<Comment> CREATOR = new ParcelCreatorFactory( 12 );

    public Comment(Parcel in) {
        replies = new LinkedList<>();
        flatReplies = new LinkedList<>();
        try{
            kind = "t1";
            id = in.readString();
            name = in.readString();
            author = in.readString();
            // A null flair makes setAuthorFlairText throw; the catch logs it, and every later
            // field keeps its default.
            setAuthorFlairText( in.readString() );
            body = in.readString();
            linkId = in.readString();
            subreddit = in.readString();
            permalink = in.readString();
            authorIconUrl = in.readString();
            String lTitle = in.readString();
            if( lTitle != null ) lTitle = lTitle.trim();
            linkTitle = lTitle;
            context = in.readString();
            created = in.readDouble();
            createdUtc = in.readDouble();
            edited = in.readDouble();
            int likesLoc = in.readInt();
            if( likesLoc == -1 ){
                likes = null;
            }
            else{
                likes = likesLoc != 0;
            }
            isNew = in.readInt() != 0;
            saved = in.readInt() != 0;
            isStickied = in.readInt() != 0;
            scoreHidden = in.readInt() != 0;
            authorCakeday = in.readInt() != 0;
            score = in.readInt();
            ups = in.readInt();
            downs = in.readInt();
            totalAwards = in.readInt();
            in.readTypedList( awards, Award.CREATOR );
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }
}
