/*
 * Builds a post model either from a listing JSON object or from a Parcel, together with the nested
 * Preview, Media, Crosspost and Gallery types, which use the same two-constructor pattern. The
 * JSON constructor reads each field through getStringOrEmpty, which turns a missing key into an
 * empty string. It then parses the nested objects, awards and gallery items before deriving
 * postType, shortSelfText and titleSpanned. Those derived fields are never written to the parcel:
 * the Parcel constructor reads the stored fields in the exact order writeToParcel wrote them and
 * then reruns the same derivation steps. Exceptions during construction are caught and printed or
 * ignored, so a partly filled object can result instead of a thrown error.
 */
package com.elneren.nfr.apis.reddit.things;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;

import json.JsonArray;
import json.JsonObject;
import d7.ParcelCreatorFactory;
import model.Thing;
import app.text.HtmlText;
import app.util.NumberFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * A post of kind t3. Equality goes by id alone, and both constructors finish by computing the
 * derived fields from the stored ones.
 */
public class Link extends Thing implements Parcelable {

    public static final Creator<Link> CREATOR = new ParcelCreatorFactory(13);
    public String title;
    public String url;
    public String domain;
    public String subreddit;
    public String subredditId;
    public String selfText;
    public String author;
    public String thumbnail;
    public String permalink;
    public String flairText;
    public String crosspostParent;
    public String suggestedSort;
    /**
     * Each count stays 0 when its value is missing or not an integer; the JSON constructor parses
     * these in one shared try block.
     */
    public int score;
    public int ups;
    public int downs;
    public int numComments;
    public int numCrossposts;
    public int gilded;
    public int totalAwardsReceived;
    /**
     * Derived by computePostType and never parcelled: 4 self post, 6 crosspost, 5 v.redd.it, 3
     * video host or i.redd.it video, 2 image, 7 gallery, 1 when none of these match.
     */
    public int postType;
    public boolean stickied;
    public boolean saved;
    public boolean clicked;
    public boolean over18;
    public boolean hidden;
    public boolean selfPost;
    public boolean spoiler;
    public boolean locked;
    public boolean archived;
    /**
     * Starts from is_gallery but is cleared when parseGallery returns false or throws, so true
     * means parseGallery returned true.
     */
    public boolean gallery;
    public boolean originalContent;
    public boolean visited = false;
    /**
     * Three states: null when the key is missing, TRUE for "true" in any letter case, FALSE for
     * any other text. The parcel encodes these as -1, 1 and 0.
     */
    public Boolean likes;
    public double created;
    public double createdUtc;
    public double upvoteRatio;
    public Preview preview;
    public Media media;
    public Crosspost crosspost;
    /**
     * Filled by parseAwards from all_awardings (after clearing) or by readTypedList in the Parcel
     * constructor; it is final, so it is refilled in place rather than replaced.
     */
    public final ArrayList awards = new ArrayList();
    /**
     * Gallery entries in gallery_data item order; only items whose metadata has an "s" object are
     * added.
     */
    public final ArrayList galleryItems = new ArrayList();
    /**
     * Html.fromHtml of the trimmed title, rebuilt in both constructors because it is not
     * parcelled.
     */
    public Spanned titleSpanned;
    /**
     * Set by computeShortSelfText; stays null when selfText is empty.
     */
    public String shortSelfText;

    /**
     * Size and URL of a post's first preview image, plus its gif and mp4 variants when they are
     * present.
     */
    public static class Preview implements Parcelable {

        public static final Creator<Preview> CREATOR = new PreviewCreator();
        public String url = null;
        public int width;
        public int height;
        public String gifUrl;
        public int gifWidth;
        public int gifHeight;
        public String mp4Url;
        public int mp4Width;
        public int mp4Height;

        /**
         * Reads only images[0]. Its source gives url, width and height, while variants.gif.source
         * and variants.mp4.source give the other two sets. Any exception ends parsing silently and
         * keeps whatever was set before it; for example, a source with a non-numeric width leaves
         * url null and every size 0.
         */
        public Preview(JsonObject jsonObject) {
            this.height = 0;
            this.gifUrl = null;
            this.gifHeight = 0;
            this.mp4Url = null;
            this.mp4Height = 0;
            if (jsonObject != null) {
                try {
                    JsonArray images = (JsonArray) jsonObject.get("images");
                    if (images != null && images.size() > 0) {
                        JsonObject image = (JsonObject) images.get(0);
                        if (image != null) {
                            JsonObject source = (JsonObject) image.get("source");
                            if (source != null) {
                                // getStringOrEmpty returns "" for a missing key, so a missing
                                // width makes parseInt throw. Because the source and variants
                                // share one try, that also abandons the variants.
                                this.width = Integer.parseInt(Link.getStringOrEmpty("width", source));
                                this.height = Integer.parseInt(Link.getStringOrEmpty("height", source));
                                this.url = HtmlText.unescape(Link.getStringOrEmpty("url", source));
                            }
                            JsonObject variants = (JsonObject) image.get("variants");
                            if (variants != null) {
                                JsonObject gifVariant = (JsonObject) variants.get("gif");
                                if (gifVariant != null) {
                                    JsonObject gifSource = (JsonObject) gifVariant.get("source");
                                    if (gifSource != null) {
                                        this.gifWidth = Integer.parseInt(Link.getStringOrEmpty("width", gifSource));
                                        this.gifHeight = Integer.parseInt(Link.getStringOrEmpty("height", gifSource));
                                        this.gifUrl = HtmlText.unescape(Link.getStringOrEmpty("url", gifSource));
                                    }
                                }
                            }
                            if (variants != null) {
                                JsonObject mp4Variant = (JsonObject) variants.get("mp4");
                                if (mp4Variant != null) {
                                    JsonObject mp4Source = (JsonObject) mp4Variant.get("source");
                                    if (mp4Source != null) {
                                        this.mp4Width = Integer.parseInt(Link.getStringOrEmpty("width", mp4Source));
                                        this.mp4Height = Integer.parseInt(Link.getStringOrEmpty("height", mp4Source));
                                        this.mp4Url = HtmlText.unescape(Link.getStringOrEmpty("url", mp4Source));
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        public final String getGifUrl() {
            return this.gifUrl;
        }

        public final int getHeight() {
            return this.height;
        }

        public final String getUrl() {
            return this.url;
        }

        public final int getWidth() {
            return this.width;
        }

        @Override
        public final void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.url);
            parcel.writeInt(this.width);
            parcel.writeInt(this.height);
            parcel.writeString(this.gifUrl);
            parcel.writeInt(this.gifWidth);
            parcel.writeInt(this.gifHeight);
            parcel.writeString(this.mp4Url);
            parcel.writeInt(this.mp4Width);
            parcel.writeInt(this.mp4Height);
        }

        /**
         * Reads in writeToParcel order; the defaults assigned first are all overwritten.
         */
        public Preview(Parcel parcel) {
            this.height = 0;
            this.gifUrl = null;
            this.gifHeight = 0;
            this.mp4Url = null;
            this.mp4Height = 0;
            this.url = parcel.readString();
            this.width = parcel.readInt();
            this.height = parcel.readInt();
            this.gifUrl = parcel.readString();
            this.gifWidth = parcel.readInt();
            this.gifHeight = parcel.readInt();
            this.mp4Url = parcel.readString();
            this.mp4Width = parcel.readInt();
            this.mp4Height = parcel.readInt();
        }
    }

    /**
     * Fields are read in a fixed sequence because later steps depend on earlier ones.
     * computePostType needs domain, url, crosspostParent, preview and the gallery flag, and
     * computeShortSelfText needs selfText. An exception anywhere is printed and stops construction
     * at that point, leaving later fields at their defaults.
     */
    public Link(JsonObject jsonObject) {
        boolean hasCrosspostParent;
        try {
            this.kind = "t3";
            this.id = getStringOrEmpty("id", jsonObject);
            this.name = getStringOrEmpty("name", jsonObject);
            String rawTitle = getStringOrEmpty("title", jsonObject);
            // getStringOrEmpty never returns null, so on this path the title is always trimmed.
            this.title = rawTitle != null ? rawTitle.trim() : null;
            this.url = HtmlText.unescape(getStringOrEmpty("url", jsonObject));
            this.domain = getStringOrEmpty("domain", jsonObject);
            this.subreddit = getStringOrEmpty("subreddit", jsonObject);
            this.subredditId = getStringOrEmpty("subreddit_id", jsonObject);
            String rawSelfText = getStringOrEmpty("selftext", jsonObject);
            this.selfText = rawSelfText != null ? HtmlText.unescape(rawSelfText) : null;
            this.author = getStringOrEmpty("author", jsonObject);
            this.thumbnail = HtmlText.unescape(getStringOrEmpty("thumbnail", jsonObject));
            this.permalink = getStringOrEmpty("permalink", jsonObject);
            this.flairText = HtmlText.unescape(getStringOrEmpty("link_flair_text", jsonObject));
            // Runs after flairText is set from link_flair_text, so a non-blank rich-text element
            // overrides it.
            parseFlairRichText(jsonObject);
            this.crosspostParent = getStringOrEmpty("crosspost_parent", jsonObject);
            this.suggestedSort = getStringOrEmpty("suggested_sort", jsonObject);
            try {
                // All seven counts share one try. The first count that is missing or not an
                // integer stops the rest; for example, a missing ups keeps score but leaves ups,
                // downs and every later count at 0.
                this.score = Integer.parseInt(getStringOrEmpty("score", jsonObject));
                this.ups = Integer.parseInt(getStringOrEmpty("ups", jsonObject));
                this.downs = Integer.parseInt(getStringOrEmpty("downs", jsonObject));
                this.numComments = Integer.parseInt(getStringOrEmpty("num_comments", jsonObject));
                this.numCrossposts = Integer.parseInt(getStringOrEmpty("num_crossposts", jsonObject));
                this.gilded = Integer.parseInt(getStringOrEmpty("gilded", jsonObject));
                this.totalAwardsReceived = Integer.parseInt(getStringOrEmpty("total_awards_received", jsonObject));
            } catch (NumberFormatException ignored) {
            }
            // Boolean.parseBoolean is true only for "true" in any letter case, so a missing key
            // gives false.
            this.stickied = Boolean.parseBoolean(getStringOrEmpty("stickied", jsonObject));
            this.saved = Boolean.parseBoolean(getStringOrEmpty("saved", jsonObject));
            this.clicked = Boolean.parseBoolean(getStringOrEmpty("clicked", jsonObject));
            this.over18 = Boolean.parseBoolean(getStringOrEmpty("over_18", jsonObject));
            this.hidden = Boolean.parseBoolean(getStringOrEmpty("hidden", jsonObject));
            this.selfPost = Boolean.parseBoolean(getStringOrEmpty("is_self", jsonObject));
            this.spoiler = Boolean.parseBoolean(getStringOrEmpty("spoiler", jsonObject));
            this.locked = Boolean.parseBoolean(getStringOrEmpty("locked", jsonObject));
            this.archived = Boolean.parseBoolean(getStringOrEmpty("archived", jsonObject));
            this.gallery = Boolean.parseBoolean(getStringOrEmpty("is_gallery", jsonObject));
            this.originalContent = Boolean.parseBoolean(getStringOrEmpty("is_original_content", jsonObject));
            this.visited = Boolean.parseBoolean(getStringOrEmpty("visited", jsonObject));
            String rawLikes = getStringOrEmpty("likes", jsonObject);
            // An empty string here means the key was absent, which is stored as null rather than
            // FALSE.
            if (rawLikes.equals("")) {
                this.likes = null;
            } else {
                this.likes = Boolean.parseBoolean(rawLikes);
            }
            // The same shared-try rule applies: a missing created leaves created, createdUtc and
            // upvoteRatio all at 0.0.
            try {
                this.created = Double.parseDouble(getStringOrEmpty("created", jsonObject));
                this.createdUtc = Double.parseDouble(getStringOrEmpty("created_utc", jsonObject));
                this.upvoteRatio = Double.parseDouble(getStringOrEmpty("upvote_ratio", jsonObject));
            } catch (NumberFormatException ignored) {
            }
            try {
                // preview stays null when the key is absent, so the i.redd.it gif branch in
                // computePostType only runs when preview data exists.
                if (jsonObject.get("preview") != null) {
                    this.preview = new Preview((JsonObject) jsonObject.get("preview"));
                } else {
                    this.preview = null;
                }
            } catch (Exception ignored) {
                this.preview = null;
            }
            try {
                // A missing media key still yields a Media object with null URLs, because Media
                // ignores a null argument. Only a value that is not an object, which raises
                // ClassCastException, gives null here.
                this.media = new Media((JsonObject) jsonObject.get("media"));
            } catch (ClassCastException ignored) {
                this.media = null;
            }
            try {
                if (this.crosspostParent.length() > 0) {
                    hasCrosspostParent = true;
                } else {
                    hasCrosspostParent = false;
                }
                // A crosspost is built only when crosspost_parent is non-empty and a parent list
                // exists; otherwise it is null.
                if (hasCrosspostParent && jsonObject.get("crosspost_parent_list") != null) {
                    this.crosspost = new Crosspost((JsonArray) jsonObject.get("crosspost_parent_list"));
                } else {
                    this.crosspost = null;
                }
            } catch (Exception ignored) {
                this.crosspost = null;
            }
            // A missing all_awardings passes null, which parseAwards turns into an empty list.
            parseAwards((JsonArray) jsonObject.get("all_awardings"));
            try {
                // parseGallery is attempted only when is_gallery was true. A false result or a
                // cast failure clears gallery, so computePostType will not choose type 7.
                if (this.gallery && !parseGallery((JsonObject) jsonObject.get("media_metadata"), (JsonObject) jsonObject.get("gallery_data"))) {
                    this.gallery = false;
                }
            } catch (Exception ignored) {
                this.gallery = false;
            }
            // Must follow the preview, crosspost and gallery parsing. It may rewrite url, either
            // by appending an imgur .jpg suffix or by swapping in the i.redd.it mp4.
            computePostType();
            computeShortSelfText();
            String titleHtml = this.title;
            this.titleSpanned = Html.fromHtml(titleHtml);
            stripUrlScheme();
            // Formatted vote counts are computed but not kept.
            int upCount = this.ups;
            if (upCount > 999) {
                TreeMap suffixes = NumberFormatter.suffixes;
                new DecimalFormat("#,##0").format(upCount);
            } else {
                String.valueOf(upCount);
            }
            int downCount = this.downs;
            if (downCount > 999) {
                TreeMap suffixes = NumberFormatter.suffixes;
                new DecimalFormat("#,##0").format(downCount);
            } else {
                String.valueOf(downCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns toString of the stored value, so numbers and booleans come back as text for the
     * parse calls. A missing key gives "" rather than null, and jsonObject itself must be
     * non-null.
     */
    public static String getStringOrEmpty(String key, JsonObject jsonObject) {
        Object value = jsonObject.get(key);
        if (value != null) {
            return value.toString();
        }
        return "";
    }

    /**
     * Walks gallery_data.items in order and looks up each media_id in media_metadata. It picks the
     * source key by the media type "m": "u" for jpg or png, "gif" for gif, "mp4" for anything
     * else. It returns true even when no item had an "s" object. On any exception it returns false
     * but keeps the items already added; for example, items [a, b] where b has no metadata end
     * with one entry and false.
     */
    public final boolean parseGallery(JsonObject mediaMetadata, JsonObject galleryData) {
        if (mediaMetadata == null || galleryData == null) {
            return false;
        }
        try {
            JsonArray items = (JsonArray) galleryData.get("items");
            for (int i = 0; i < items.size(); i++) {
                String mediaId = (String) ((JsonObject) items.get(i)).get("media_id");
                String outboundUrl = null;
                // caption and outboundUrl are null when their keys are absent.
                String caption = ((JsonObject) items.get(i)).containsKey("caption") ? (String) ((JsonObject) items.get(i)).get("caption") : null;
                if (((JsonObject) items.get(i)).containsKey("outbound_url")) {
                    outboundUrl = (String) ((JsonObject) items.get(i)).get("outbound_url");
                }
                // A media_id with no metadata entry throws on the next line and ends the whole
                // parse with false.
                JsonObject metadata = (JsonObject) mediaMetadata.get(mediaId);
                String mediaType = (String) metadata.get("m");
                JsonObject source = (JsonObject) metadata.get("s");
                if (source != null) {
                    String mediaUrl;
                    if (mediaType.contains("jpg")) {
                        mediaUrl = (String) source.get("u");
                    } else if (mediaType.contains("png")) {
                        mediaUrl = (String) source.get("u");
                    } else if (mediaType.contains("gif")) {
                        mediaUrl = (String) source.get("gif");
                    } else {
                        // Any type other than jpg, png or gif reads the "mp4" key, which gives a
                        // null mediaUrl when that key is absent.
                        mediaUrl = (String) source.get("mp4");
                    }
                    this.galleryItems.add(new Gallery(mediaType, mediaUrl, caption, outboundUrl));
                }
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    public final Crosspost getCrosspost() {
        return this.crosspost;
    }

    public final ArrayList<Gallery> getGalleryItems() {
        return this.galleryItems;
    }

    public final Boolean getLikes() {
        return this.likes;
    }

    public final Spanned getTitleSpanned() {
        return this.titleSpanned;
    }

    public final int getTotalAwardsReceived() {
        return this.totalAwardsReceived;
    }

    /**
     * Returns the same value as getTitleSpanned.
     */
    public final Spanned getSpannedTitle() {
        return this.titleSpanned;
    }

    /**
     * Returns the same value as getTotalAwardsReceived.
     */
    public final int getTotalAwards() {
        return this.totalAwardsReceived;
    }

    public final boolean isOriginalContent() {
        return this.originalContent;
    }

    /**
     * Scans every element and keeps the last "text" element whose trimmed text is non-blank,
     * storing it trimmed and passed through HtmlText.unescape; other element kinds are skipped.
     * For example, [text " A ", emoji, text "B"] sets flairText to "B", and an array with no such
     * element leaves the earlier flairText. A non-object element throws ClassCastException, which
     * reaches the constructor's outer catch.
     */
    public final void parseFlairRichText(JsonObject jsonObject) {
        if (jsonObject.get("link_flair_richtext") != null) {
            JsonArray jsonArray = (JsonArray) jsonObject.get("link_flair_richtext");
            if (jsonArray != null && !jsonArray.isEmpty()) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    String elementType = (String) ((JsonObject) jsonArray.get(i)).get("e");
                    if (elementType != null && elementType.equals("text")) {
                        String text = (String) ((JsonObject) jsonArray.get(i)).get("t");
                        if (text != null && text.trim().length() > 0) {
                            this.flairText = HtmlText.unescape(text.trim());
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks run in priority order and the first match wins, so a self post that is also a gallery
     * gets 4. The plain-link fallback 1 is reached only after the image and gallery checks fail.
     */
    public final void computePostType() {
        boolean hasCrosspostParent;
        boolean isVideoHost;
        boolean isVideo;
        if (this.selfPost) {
            this.postType = 4;
            return;
        }
        boolean isImage = false;
        // Reads crosspostParent directly, so it must be non-null; the JSON path always supplies at
        // least "".
        if (this.crosspostParent.length() > 0) {
            hasCrosspostParent = true;
        } else {
            hasCrosspostParent = false;
        }
        if (hasCrosspostParent) {
            this.postType = 6;
            return;
        }
        if (this.domain.equalsIgnoreCase("v.redd.it")) {
            this.postType = 5;
            return;
        }
        String linkDomain = this.domain;
        // Requires exact domain matches, except for imgur, where any domain containing imgur.com
        // counts when the URL has .gifv or ends in .gif or .mp4.
        if (linkDomain.equals("gfycat.com") || linkDomain.equals("redgifs.com") || linkDomain.equals("v3.redgifs.com") || linkDomain.equals("streamable.com") || (linkDomain.contains("imgur.com") && (this.url.contains(".gifv") || this.url.endsWith(".gif") || this.url.endsWith(".mp4")))) {
            isVideoHost = true;
        } else {
            isVideoHost = false;
        }
        if (isVideoHost) {
            this.postType = 3;
            return;
        }
        // An i.redd.it .gif with an mp4 preview has its url replaced by the mp4 URL, so every
        // later reader and the parcel carry the mp4 link.
        if (this.domain.contains("i.redd.it") && this.url.endsWith(".gif") && this.preview != null && this.preview.mp4Url != null) {
            this.url = HtmlText.unescape(this.preview.mp4Url);
            isVideo = true;
        } else if (this.domain.contains("i.redd.it") && this.url.contains("?format=mp4")) {
            isVideo = true;
        } else {
            isVideo = false;
        }
        if (isVideo) {
            this.postType = 3;
            return;
        }
        // The extension test uses contains, so the extension can sit anywhere in the URL; for
        // example, ".../photo.png?width=640" counts as an image.
        String[] imageExtensions = {".jpg", ".jpeg", ".png", ".gif", ".bmp"};
        int i = 0;
        while (true) {
            if (i >= 5) {
                // Imgur albums and galleries are not treated as images and fall through to the
                // gallery and plain-link checks.
                if (this.url.contains("imgur.com/a/") || this.url.contains("imgur.com/gallery/")) {
                    break;
                }
                if (this.url.contains("imgur.com") && !this.url.contains("?")) {
                    this.url = HtmlText.unescape(this.url + ".jpg");
                    isImage = true;
                    break;
                } else if (this.url.contains("i.reddituploads.com")) {
                    isImage = true;
                    break;
                } else {
                    break;
                }
            } else if (this.url.contains(imageExtensions[i])) {
                isImage = true;
                break;
            } else {
                i++;
            }
        }
        // A gallery wins only when no image URL was found, so a gallery whose url contains an
        // image extension becomes type 2.
        if (isImage) {
            this.postType = 2;
        } else if (this.gallery) {
            this.postType = 7;
        } else {
            this.postType = 1;
        }
    }

    /**
     * Leaves shortSelfText null when selfText is empty. Otherwise it walks the line breaks until
     * it finds one past position 50, cuts there and appends " &#8230;". If there is no such break,
     * it uses the whole trimmed text. Example: breaks at 10 and 80 give the first 80 characters
     * plus the entity.
     */
    public final void computeShortSelfText() {
        // selfText must be non-null here; the JSON constructor always supplies at least an empty
        // string.
        if (this.selfText.length() > 0) {
            String trimmedSelfText = this.selfText.trim();
            int indexOf = trimmedSelfText.indexOf("\n");
            while (true) {
                if (indexOf >= 0) {
                    if (indexOf > 50) {
                        this.shortSelfText = trimmedSelfText.substring(0, indexOf) + " &#8230;";
                        break;
                    }
                    indexOf = trimmedSelfText.indexOf("\n", indexOf + 1);
                } else {
                    break;
                }
            }
            if (indexOf == -1) {
                this.shortSelfText = this.selfText.trim();
            }
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Link)) {
            return false;
        }
        return ((Link) obj).id.equals(this.id);
    }

    public final String getAuthor() {
        return this.author;
    }

    public final double getCreatedUtc() {
        return this.createdUtc;
    }

    public final String getDomain() {
        return this.domain;
    }

    public final String getFlairText() {
        return this.flairText;
    }

    public final String getSubreddit() {
        return this.subreddit;
    }

    public final boolean isArchived() {
        return this.archived;
    }

    public final boolean isGallery() {
        return this.gallery;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    public final boolean isOver18() {
        return this.over18;
    }

    public final boolean isSaved() {
        return this.saved;
    }

    public final boolean isSpoiler() {
        return this.spoiler;
    }

    public final boolean isStickied() {
        return this.stickied;
    }

    public final boolean isVisited() {
        return this.visited;
    }

    public final Media getMedia() {
        return this.media;
    }

    public final Preview getPreview() {
        return this.preview;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.title);
        parcel.writeString(this.url);
        parcel.writeString(this.domain);
        parcel.writeString(this.subreddit);
        parcel.writeString(this.subredditId);
        parcel.writeString(this.selfText);
        parcel.writeString(this.author);
        parcel.writeString(this.thumbnail);
        parcel.writeString(this.permalink);
        parcel.writeString(this.flairText);
        parcel.writeString(this.crosspostParent);
        parcel.writeString(this.suggestedSort);
        parcel.writeInt(this.score);
        parcel.writeInt(this.ups);
        parcel.writeInt(this.downs);
        parcel.writeInt(this.numComments);
        parcel.writeInt(this.numCrossposts);
        parcel.writeInt(this.gilded);
        parcel.writeInt(this.totalAwardsReceived);
        parcel.writeInt(this.stickied ? 1 : 0);
        parcel.writeInt(this.saved ? 1 : 0);
        parcel.writeInt(this.clicked ? 1 : 0);
        parcel.writeInt(this.over18 ? 1 : 0);
        parcel.writeInt(this.hidden ? 1 : 0);
        parcel.writeInt(this.selfPost ? 1 : 0);
        parcel.writeInt(this.spoiler ? 1 : 0);
        parcel.writeInt(this.locked ? 1 : 0);
        parcel.writeInt(this.archived ? 1 : 0);
        parcel.writeInt(this.gallery ? 1 : 0);
        parcel.writeInt(this.originalContent ? 1 : 0);
        parcel.writeInt(this.visited ? 1 : 0);
        if (this.likes == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(this.likes.booleanValue() ? 1 : 0);
        }
        parcel.writeDouble(this.created);
        parcel.writeDouble(this.createdUtc);
        parcel.writeDouble(this.upvoteRatio);
        parcel.writeParcelable(this.preview, i);
        parcel.writeParcelable(this.media, i);
        parcel.writeParcelable(this.crosspost, i);
        // Reading these lists back relies on the Award and Gallery CREATOR objects, in this same
        // order.
        parcel.writeTypedList(this.awards);
        parcel.writeTypedList(this.galleryItems);
    }

    /**
     * HLS and fallback URLs of a hosted video. Both stay null when no reddit_video object is
     * given, and each becomes "" when its key is missing inside that object.
     */
    public static class Media implements Parcelable {

        public static final Creator<Media> CREATOR = new MediaCreator();
        public String hlsUrl;
        public String fallbackUrl;

        public Media(JsonObject jsonObject) {
            if (jsonObject != null) {
                JsonObject redditVideo = (JsonObject) jsonObject.get("reddit_video");
                if (redditVideo != null) {
                    this.hlsUrl = Link.getStringOrEmpty("hls_url", redditVideo);
                    this.fallbackUrl = Link.getStringOrEmpty("fallback_url", redditVideo);
                }
            }
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        public final String getHlsUrl() {
            return this.hlsUrl;
        }

        @Override
        public final void writeToParcel(Parcel parcel, int i) {
            // Media(Parcel) reads these two strings in this same order.
            parcel.writeString(this.hlsUrl);
            parcel.writeString(this.fallbackUrl);
        }

        public Media(Parcel parcel) {
            this.hlsUrl = parcel.readString();
            this.fallbackUrl = parcel.readString();
        }
    }

    /**
     * Reads the fields in writeToParcel order; a reordering on either side shifts every later
     * value. It then reruns computePostType, computeShortSelfText and the title Spanned, because
     * those values are not in the parcel.
     */
    public Link(Parcel parcel) {
        try {
            this.kind = "t3";
            this.id = parcel.readString();
            this.name = parcel.readString();
            String rawTitle = parcel.readString();
            this.title = rawTitle != null ? rawTitle.trim() : null;
            this.url = parcel.readString();
            this.domain = parcel.readString();
            this.subreddit = parcel.readString();
            this.subredditId = parcel.readString();
            this.selfText = parcel.readString();
            this.author = parcel.readString();
            this.thumbnail = parcel.readString();
            this.permalink = parcel.readString();
            this.flairText = parcel.readString();
            this.crosspostParent = parcel.readString();
            this.suggestedSort = parcel.readString();
            this.score = parcel.readInt();
            this.ups = parcel.readInt();
            this.downs = parcel.readInt();
            this.numComments = parcel.readInt();
            this.numCrossposts = parcel.readInt();
            this.gilded = parcel.readInt();
            this.totalAwardsReceived = parcel.readInt();
            this.stickied = parcel.readInt() != 0;
            this.saved = parcel.readInt() != 0;
            this.clicked = parcel.readInt() != 0;
            this.over18 = parcel.readInt() != 0;
            this.hidden = parcel.readInt() != 0;
            this.selfPost = parcel.readInt() != 0;
            this.spoiler = parcel.readInt() != 0;
            this.locked = parcel.readInt() != 0;
            this.archived = parcel.readInt() != 0;
            this.gallery = parcel.readInt() != 0;
            this.originalContent = parcel.readInt() != 0;
            this.visited = parcel.readInt() != 0;
            // -1 restores the unset state; any other value maps to TRUE when non-zero.
            int likesValue = parcel.readInt();
            if (likesValue == -1) {
                this.likes = null;
            } else {
                this.likes = Boolean.valueOf(likesValue != 0);
            }
            this.created = parcel.readDouble();
            this.createdUtc = parcel.readDouble();
            this.upvoteRatio = parcel.readDouble();
            this.preview = (Preview) parcel.readParcelable(Preview.class.getClassLoader());
            this.media = (Media) parcel.readParcelable(Media.class.getClassLoader());
            this.crosspost = (Crosspost) parcel.readParcelable(Crosspost.class.getClassLoader());
            // readTypedList fills the final lists in place; they start empty in a new object.
            parcel.readTypedList(this.awards, Award.CREATOR);
            parcel.readTypedList(this.galleryItems, Gallery.CREATOR);
            computePostType();
            computeShortSelfText();
            String titleHtml = this.title;
            this.titleSpanned = Html.fromHtml(titleHtml);
            stripUrlScheme();
            // Formatted vote counts are computed but not kept.
            int upCount = this.ups;
            if (upCount > 999) {
                TreeMap suffixes = NumberFormatter.suffixes;
                new DecimalFormat("#,##0").format(upCount);
            } else {
                String.valueOf(upCount);
            }
            int downCount = this.downs;
            if (downCount > 999) {
                TreeMap suffixes = NumberFormatter.suffixes;
                new DecimalFormat("#,##0").format(downCount);
            } else {
                String.valueOf(downCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final int getNumComments() {
        return this.numComments;
    }

    public final int getPostType() {
        return this.postType;
    }

    public final String getSelfText() {
        return this.selfText;
    }

    public final String getShortSelfText() {
        return this.shortSelfText;
    }

    public final String getThumbnail() {
        return this.thumbnail;
    }

    public final double getUpvoteRatio() {
        return this.upvoteRatio;
    }

    public final String getUrl() {
        return this.url;
    }

    /**
     * Holds the first entry of crosspost_parent_list, reduced to subreddit, title, permalink, a
     * derived URL and a preview.
     */
    public static class Crosspost implements Parcelable {

        public static final Creator<Crosspost> CREATOR = new CrosspostCreator();
        public String subreddit = null;
        public String title = null;
        public String permalink = null;
        /** The crossposted post's address (from its permalink), or null when there is none. */
        public String url = null;
        public Preview preview;

        /**
         * Any exception leaves the fields set so far and keeps the rest null.
         */
        public Crosspost(JsonArray jsonArray) {
            if (jsonArray != null && jsonArray.size() > 0) {
                try {
                    JsonObject jsonObject = (JsonObject) jsonArray.get(0);
                    if (jsonObject != null) {
                        this.subreddit = Link.getStringOrEmpty("subreddit", jsonObject);
                        this.title = HtmlText.unescape(Link.getStringOrEmpty("title", jsonObject));
                        this.permalink = Link.getStringOrEmpty("permalink", jsonObject);
                        this.url = crosspostUrl(this.permalink);
                        if (jsonObject.get("preview") != null) {
                            try {
                                this.preview = new Preview((JsonObject) jsonObject.get("preview"));
                            } catch (Exception ignored) {
                                this.preview = null;
                            }
                        } else {
                            this.preview = null;
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        public final Preview getPreview() {
            return this.preview;
        }

        public final String getSubreddit() {
            return this.subreddit;
        }

        public final String getTitle() {
            return this.title;
        }

        /*
         * The crosspost card's getters under the names its callers use: the "from" label shows the
         * source subreddit, the subtitle the source title (null when the source is gone), and the
         * thumbnail the source preview.
         */
        public final String getAuthor() {
            return this.subreddit;
        }

        public final String getCreatedUtc() {
            return this.title;
        }

        public final Preview getFirstPreview() {
            return this.preview;
        }

        public final Preview getPreviewImage() {
            return this.preview;
        }

        public final Preview getPreviewSource() {
            return this.preview;
        }

        @Override
        public final void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.subreddit);
            parcel.writeString(this.title);
            parcel.writeString(this.permalink);
            parcel.writeParcelable(this.preview, i);
        }

        /**
         * url is not parcelled; it is rebuilt from permalink the same way as in the JSON
         * constructor.
         */
        public Crosspost(Parcel parcel) {
            this.subreddit = parcel.readString();
            this.title = parcel.readString();
            this.permalink = parcel.readString();
            this.url = crosspostUrl(this.permalink);
            this.preview = (Preview) parcel.readParcelable(Preview.class.getClassLoader());
        }

        static String crosspostUrl(String permalink) {
            return permalink == null || permalink.length() == 0 ? null : "https://www.reddit.com" + permalink;
        }
    }

    /**
     * Clears awards, then adds one Award per element, with its count parsed as an integer. The
     * first bad element, such as one without a numeric count, stops the loop and keeps the awards
     * added before it; a null array leaves the list empty.
     */
    public final void parseAwards(JsonArray jsonArray) {
        try {
            this.awards.clear();
            for (int i = 0; i < jsonArray.size(); i++) {
                String awardName = getStringOrEmpty("name", (JsonObject) jsonArray.get(i));
                String description = getStringOrEmpty("description", (JsonObject) jsonArray.get(i));
                String iconUrl = getStringOrEmpty("icon_url", (JsonObject) jsonArray.get(i));
                int count = Integer.parseInt(getStringOrEmpty("count", (JsonObject) jsonArray.get(i)));
                this.awards.add(new Award(count, awardName, description, iconUrl));
            }
        } catch (Exception ignored) {
        }
    }

    public final void stripUrlScheme() {
        if (this.url.startsWith("http://www.")) {
            this.url.substring(11);
        } else if (this.url.startsWith("https://www.")) {
            this.url.substring(12);
        } else if (this.url.startsWith("http://")) {
            this.url.substring(7);
        } else if (this.url.startsWith("https://")) {
            this.url.substring(8);
        }
    }

    public final int getScore() {
        return this.score;
    }

    /**
     * One gallery entry. type is 1 for gif, 0 for jpg or png, and 2 for anything else, checked in
     * that order against the media type text.
     */
    public static class Gallery implements Parcelable {

        public static final Creator<Gallery> CREATOR = new GalleryCreator();
        public final String mediaType;
        public final String url;
        public final int type;
        public final String caption;
        public final String outboundUrl;

        /**
         * mediaType must be non-null. url is passed through HtmlText.unescape here and stored that
         * way, so the Parcel constructor reads back the processed value.
         */
        public Gallery(String mediaType, String mediaUrl, String caption, String outboundUrl) {
            int i;
            this.mediaType = mediaType;
            this.url = HtmlText.unescape(mediaUrl);
            this.caption = caption;
            this.outboundUrl = outboundUrl;
            if (mediaType.contains("gif")) {
                i = 1;
            } else if (mediaType.contains("jpg")) {
                i = 0;
            } else if (mediaType.contains("png")) {
                i = 0;
            } else {
                i = 2;
            }
            this.type = i;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        public final int getType() {
            return this.type;
        }

        public final String getUrl() {
            return this.url;
        }

        @Override
        public final void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.mediaType);
            parcel.writeString(this.url);
            parcel.writeString(this.caption);
            parcel.writeString(this.outboundUrl);
            parcel.writeInt(this.type);
        }

        public Gallery(Parcel parcel) {
            this.mediaType = parcel.readString();
            this.url = parcel.readString();
            this.caption = parcel.readString();
            this.outboundUrl = parcel.readString();
            this.type = parcel.readInt();
        }
    }
}
