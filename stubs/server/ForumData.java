// The in-memory state of the forum stand-in (users, subreddits, posts, comments, messages, multis, votes)
// loaded from stubs/seed.json, and the rendering of each thing in the JSON shape the forum's API uses.
package server;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unchecked")
final class ForumData {

    static final class User {
        String id, name, icon, snoovatar, banner, title, about;
        double created;
        int linkKarma, commentKarma;
        boolean gold, mod, suspended;
        JSONArray trophies = new JSONArray();
        final Map<String, Double> friends = new LinkedHashMap<>();   // lower-case name -> since
        final Map<String, Double> blocked = new LinkedHashMap<>();
        final LinkedHashSet<String> subs = new LinkedHashSet<>();    // lower-case subreddit names, in order
        final LinkedHashMap<String, Integer> votes = new LinkedHashMap<>(); // fullname -> dir, latest last
        final LinkedHashMap<String, Double> saved = new LinkedHashMap<>();
        final LinkedHashSet<String> hidden = new LinkedHashSet<>();
        final Set<String> read = new HashSet<>();                    // inbox comment notifications read
        final List<String> storeVisits = new ArrayList<>();
        String fullname() { return "t2_" + id; }
    }

    static final class Sub {
        String id, name, title, description, publicDescription, submitText, icon, banner, submissionType;
        double created;
        int subscribers, active;
        boolean over18, isDefault;
        JSONArray rules = new JSONArray(), flairs = new JSONArray();
        String fullname() { return "t5_" + id; }
    }

    static final class Post {
        String id, author, title, selftext = "", url, domain, thumbnail, postHint, flairText, flairId, crosspostOf,
                suggestedSort;
        Sub sub;
        double created;
        Double edited;
        int ups, downs;
        boolean self, over18, spoiler, stickied, locked, archived, deleted, gallery, video, oc;
        JSONObject preview, media, mediaMetadata, galleryData;
        JSONArray awards = new JSONArray();
        final List<String> reports = new ArrayList<>();
        String fullname() { return "t3_" + id; }
        String permalink() { return "/r/" + sub.name + "/comments/" + id + "/" + slug(title) + "/"; }
    }

    static final class Cmt {
        String id, author, body, parent;   // parent: t3_ or t1_ fullname
        Post post;
        double created;
        Double edited;
        int ups, downs;
        boolean stickied, deleted;
        JSONArray awards = new JSONArray();
        final List<String> reports = new ArrayList<>();
        String fullname() { return "t1_" + id; }
        String permalink() { return post.permalink() + id + "/"; }
    }

    static final class Msg {
        String id, from, to, subject, body, parent, first;   // parent/first: t4_ fullnames or null
        double created;
        boolean isNew;
        String fullname() { return "t4_" + id; }
    }

    static final class Multi {
        String owner, name, displayName, icon, description;
        double created;
        boolean over18;
        List<String> subs = new ArrayList<>();
        String path() { return "/user/" + owner + "/m/" + name + "/"; }
    }

    final String base;
    final Map<String, User> users = new LinkedHashMap<>();      // keyed by lower-case name
    final Map<String, Sub> subs = new LinkedHashMap<>();        // keyed by lower-case name
    final Map<String, Post> posts = new LinkedHashMap<>();
    final Map<String, Cmt> comments = new LinkedHashMap<>();
    final Map<String, Msg> messages = new LinkedHashMap<>();
    final List<Multi> multis = new ArrayList<>();
    final Map<String, Map<String, Integer>> votes = new HashMap<>(); // fullname -> user -> dir
    final JSONObject awardTypes;
    int topLevelLimit = 8, repliesLimit = 4, maxDepth = 6;
    long tokenLifetime = 3600;
    private long seq = 50000;

    ForumData(String seedText, String base) throws Exception {
        this.base = base;
        JSONObject seed = (JSONObject) new JSONParser().parse(seedText.replace("{base}", base));
        JSONObject settings = opt(seed, "settings");
        topLevelLimit = num(settings.get("top_level_comments"), topLevelLimit);
        repliesLimit = num(settings.get("replies_per_comment"), repliesLimit);
        maxDepth = num(settings.get("max_depth"), maxDepth);
        tokenLifetime = num(settings.get("token_lifetime"), (int) tokenLifetime);
        awardTypes = opt(seed, "awards");
        for (Object o : arr(seed, "subreddits")) {
            JSONObject j = (JSONObject) o;
            Sub s = new Sub();
            s.id = str(j, "id"); s.name = str(j, "name"); s.title = str(j, "title");
            s.description = str(j, "description"); s.publicDescription = str(j, "public_description");
            s.submitText = str(j, "submit_text"); s.icon = str(j, "icon"); s.banner = str(j, "banner");
            s.submissionType = j.containsKey("submission_type") ? str(j, "submission_type") : "any";
            s.created = now() - ago(str(j, "ago"));
            s.subscribers = num(j.get("subscribers"), 0); s.active = num(j.get("active"), 0);
            s.over18 = bool(j, "over18"); s.isDefault = bool(j, "default");
            if (j.get("rules") != null) s.rules = (JSONArray) j.get("rules");
            if (j.get("flairs") != null) s.flairs = (JSONArray) j.get("flairs");
            subs.put(s.name.toLowerCase(), s);
        }
        for (Object o : arr(seed, "users")) {
            JSONObject j = (JSONObject) o;
            User u = new User();
            u.id = str(j, "id"); u.name = str(j, "name"); u.icon = str(j, "icon"); u.snoovatar = str(j, "snoovatar");
            u.banner = str(j, "banner"); u.title = str(j, "title"); u.about = str(j, "about");
            u.created = now() - ago(str(j, "ago"));
            u.linkKarma = num(j.get("link_karma"), 0); u.commentKarma = num(j.get("comment_karma"), 0);
            u.gold = bool(j, "is_gold"); u.mod = bool(j, "is_mod"); u.suspended = bool(j, "is_suspended");
            if (j.get("trophies") != null) u.trophies = (JSONArray) j.get("trophies");
            for (Object f : list(j.get("friends"))) u.friends.put(f.toString().toLowerCase(), now() - 86400 * 30);
            for (Object f : list(j.get("blocked"))) u.blocked.put(f.toString().toLowerCase(), now() - 86400 * 3);
            for (Object f : list(j.get("subscriptions"))) u.subs.add(f.toString().toLowerCase());
            users.put(u.name.toLowerCase(), u);
        }
        for (Object o : arr(seed, "posts")) {
            JSONObject j = (JSONObject) o;
            Post p = new Post();
            p.id = str(j, "id"); p.sub = subs.get(str(j, "sr").toLowerCase()); p.author = str(j, "author");
            p.title = str(j, "title"); p.created = now() - ago(str(j, "ago"));
            p.ups = num(j.get("ups"), 1); p.downs = num(j.get("downs"), 0);
            p.over18 = bool(j, "over_18") || p.sub.over18; p.spoiler = bool(j, "spoiler");
            p.stickied = bool(j, "stickied"); p.locked = bool(j, "locked"); p.archived = bool(j, "archived");
            p.oc = bool(j, "is_original_content");
            p.suggestedSort = (String) j.get("suggested_sort");
            if (j.get("awards") != null) p.awards = (JSONArray) j.get("awards");
            if (j.get("flair") != null) setFlair(p, null, str(j, "flair"));
            p.crosspostOf = (String) j.get("crosspost_of");
            posts.put(p.id, p);
            String kind = str(j, "kind");
            if (kind.equals("gallery")) setGallery(p, (JSONArray) j.get("images"));
            else if (kind.equals("video")) setHostedVideo(p, str(j, "video"));
            else if (kind.equals("crosspost")) {
                Post parent = posts.get(p.crosspostOf);
                p.url = parent.url; p.domain = parent.domain; p.postHint = parent.postHint;
                p.preview = parent.preview; p.thumbnail = parent.thumbnail;
            } else setContent(p, kind, str(j, "text"), str(j, "url"), (String) j.get("thumb"));
        }
        for (Object o : arr(seed, "comments")) {
            JSONObject j = (JSONObject) o;
            Cmt c = new Cmt();
            c.id = str(j, "id"); c.post = posts.get(str(j, "post")); c.author = str(j, "author");
            c.body = str(j, "body"); c.created = now() - ago(str(j, "ago"));
            c.parent = j.get("parent") == null ? c.post.fullname() : "t1_" + j.get("parent");
            c.ups = num(j.get("ups"), 1); c.downs = num(j.get("downs"), 0);
            c.stickied = bool(j, "stickied");
            if (j.get("awards") != null) c.awards = (JSONArray) j.get("awards");
            comments.put(c.id, c);
            if (!bool(j, "unread"))
                for (User r : recipients(c)) r.read.add(c.fullname());
        }
        for (Object o : arr(seed, "messages")) {
            JSONObject j = (JSONObject) o;
            Msg m = new Msg();
            m.id = str(j, "id"); m.from = str(j, "from"); m.to = str(j, "to"); m.subject = str(j, "subject");
            m.body = str(j, "body"); m.created = now() - ago(str(j, "ago")); m.isNew = bool(j, "new");
            if (j.get("parent") != null) {
                Msg parent = messages.get(str(j, "parent"));
                m.parent = parent.fullname();
                m.first = parent.first != null ? parent.first : parent.fullname();
            }
            messages.put(m.id, m);
        }
        for (Object o : arr(seed, "multis")) {
            JSONObject j = (JSONObject) o;
            Multi m = new Multi();
            m.owner = str(j, "owner"); m.name = str(j, "name"); m.displayName = str(j, "display_name");
            m.icon = str(j, "icon"); m.description = str(j, "description"); m.over18 = bool(j, "over_18");
            m.created = now() - ago(str(j, "ago"));
            for (Object s : list(j.get("subreddits"))) m.subs.add(s.toString());
            multis.add(m);
        }
    }

    // ---- building posts ----

    void setContent(Post p, String kind, String text, String url, String thumb) {
        if (kind.equals("self")) {
            p.self = true; p.selftext = text; p.url = "https://www.reddit.com" + p.permalink();
            p.domain = "self." + p.sub.name; p.thumbnail = "self"; p.postHint = "self";
            return;
        }
        p.url = url;
        p.domain = domainOf(url);
        boolean image = kind.equals("image") || url.matches("(?i).*\\.(png|jpe?g|gif|bmp)(\\?.*)?$");
        if (image) {
            p.postHint = "image"; p.thumbnail = url; p.preview = preview(url);
            if (url.startsWith(base + "/static/")) p.domain = "i.redd.it";
        } else {
            boolean video = p.domain.matches("gfycat\\.com|redgifs\\.com|streamable\\.com");
            p.postHint = video ? "rich:video" : "link";
            p.thumbnail = thumb != null ? thumb : "default";
            if (thumb != null) p.preview = preview(thumb);
        }
    }

    void setGallery(Post p, JSONArray images) {
        p.gallery = true; p.url = "https://www.reddit.com/gallery/" + p.id; p.domain = "reddit.com";
        p.mediaMetadata = new JSONObject();
        JSONArray items = new JSONArray();
        int i = 0;
        for (Object o : images) {
            JSONObject img = (JSONObject) o;
            String url = str(img, "url"), mid = "m" + p.id + (i++);
            int[] wh = Media.size(url);
            p.mediaMetadata.put(mid, obj("status", "valid", "e", "Image", "m", "image/png", "id", mid,
                    "s", obj("u", url, "x", wh[0], "y", wh[1]), "p", new JSONArray()));
            JSONObject item = obj("media_id", mid, "id", (long) (1000 + i));
            if (img.get("caption") != null) item.put("caption", img.get("caption"));
            if (img.get("outbound_url") != null) item.put("outbound_url", img.get("outbound_url"));
            items.add(item);
            if (p.thumbnail == null) p.thumbnail = url;
        }
        p.galleryData = obj("items", items);
        p.postHint = null;
    }

    void setHostedVideo(Post p, String name) {
        p.video = true; p.url = "https://v.redd.it/" + name; p.domain = "v.redd.it"; p.postHint = "hosted:video";
        String v = base + "/static/" + name;
        // The reddit_video block here gives a fixed 854x480 size, a 5 second duration and a 1200
        // kbps bitrate for every hosted video, without reading the file named by name. Reddit's
        // API reports each video's own dimensions, length and bitrate.
        p.media = obj("reddit_video", obj("hls_url", v + ".m3u8", "fallback_url", v + ".mp4", "dash_url", v + ".mpd",
                "scrubber_media_url", v + ".mp4", "width", 854, "height", 480, "duration", 5, "bitrate_kbps", 1200,
                "is_gif", false, "transcoding_status", "completed"));
        p.preview = preview(v + "_poster_854x480.png");
        p.thumbnail = v + "_poster_854x480.png";
    }

    void setFlair(Post p, String id, String text) {
        for (Object o : p.sub.flairs) {
            JSONObject f = (JSONObject) o;
            if (f.get("id").equals(id) || (id == null && f.get("text").equals(text))) {
                p.flairId = str(f, "id");
                p.flairText = text != null && !text.isEmpty() ? text : str(f, "text");
                return;
            }
        }
        p.flairId = null; p.flairText = text;
    }

    JSONObject preview(String url) {
        int[] wh = Media.size(url);
        JSONObject src = obj("url", url, "width", wh[0], "height", wh[1]);
        // "resolutions" and "variants" are always empty in this stub, so only the source image is
        // offered. Reddit's API lists scaled-down copies of the image under "resolutions", so
        // clients that choose a smaller size find none here.
        JSONObject image = obj("source", src, "resolutions", new JSONArray(), "variants", new JSONObject(),
                "id", Integer.toHexString(url.hashCode()));
        return obj("images", list1(image), "enabled", true);
    }

    String domainOf(String url) {
        if (url.startsWith(base + "/")) {
            String first = url.substring(base.length() + 1).split("/")[0];
            return first.contains(".") ? first : "i.redd.it";
        }
        Matcher m = Pattern.compile("^[a-zA-Z]+://([^/:?#]+)").matcher(url);
        if (!m.find()) return "";
        String host = m.group(1).toLowerCase();
        return host.startsWith("www.") ? host.substring(4) : host;
    }

    // ---- ids, time, lookup ----

    String newId(String prefix) {
        while (true) {
            String id = prefix + Long.toString(++seq, 36);
            if (!posts.containsKey(id) && !comments.containsKey(id) && !messages.containsKey(id)) return id;
        }
    }

    static double now() { return (double) (System.currentTimeMillis() / 1000); }

    static double ago(String s) {
        if (s == null || s.isEmpty()) return 3600;
        Matcher m = Pattern.compile("(\\d+)\\s*(mo|[smhdwy])").matcher(s);
        if (!m.matches()) return 3600;
        long n = Long.parseLong(m.group(1));
        switch (m.group(2)) {
            case "s": return n;
            case "m": return n * 60;
            case "h": return n * 3600;
            case "d": return n * 86400;
            case "w": return n * 7 * 86400;
            case "mo": return n * 30 * 86400;
            default: return n * 365 * 86400;
        }
    }

    User user(String name) { return name == null ? null : users.get(name.toLowerCase()); }

    Sub sub(String name) {
        if (name == null) return null;
        if (name.startsWith("t5_")) {
            for (Sub s : subs.values()) if (s.fullname().equals(name)) return s;
            return null;
        }
        return subs.get(name.toLowerCase());
    }

    /** Finds a post, comment or message by its full name. */
    Object thing(String fullname) {
        if (fullname == null || fullname.length() < 4) return null;
        String id = fullname.substring(3);
        if (fullname.startsWith("t3_")) return posts.get(id);
        if (fullname.startsWith("t1_")) return comments.get(id);
        if (fullname.startsWith("t4_")) return messages.get(id);
        return null;
    }

    String authorOf(String fullname) {
        Object t = thing(fullname);
        if (t instanceof Post) return ((Post) t).author;
        if (t instanceof Cmt) return ((Cmt) t).author;
        return null;
    }

    /** Users notified of a comment: the author of what it answers, and anyone it mentions as u/name. */
    List<User> recipients(Cmt c) {
        List<User> out = new ArrayList<>();
        User parent = user(authorOf(c.parent));
        if (parent != null && !parent.name.equalsIgnoreCase(c.author)) out.add(parent);
        Matcher m = Pattern.compile("(?<![\\w/])/?u/([A-Za-z0-9_-]+)").matcher(c.body);
        while (m.find()) {
            User u = user(m.group(1));
            if (u != null && !out.contains(u) && !u.name.equalsIgnoreCase(c.author)) out.add(u);
        }
        return out;
    }

    // ---- votes and counts ----

    void vote(User u, String fullname, int dir) {
        Map<String, Integer> m = votes.computeIfAbsent(fullname, k -> new HashMap<>());
        u.votes.remove(fullname);
        if (dir == 0) m.remove(u.name); else { m.put(u.name, dir); u.votes.put(fullname, dir); }
    }

    int[] tally(String fullname, int ups, int downs) {
        for (int d : votes.getOrDefault(fullname, Collections.emptyMap()).values()) if (d > 0) ups++; else downs++;
        return new int[]{ups, downs};
    }

    int score(Post p) { int[] t = tally(p.fullname(), p.ups, p.downs); return t[0] - t[1]; }
    int score(Cmt c) { int[] t = tally(c.fullname(), c.ups, c.downs); return t[0] - t[1]; }

    int numComments(Post p) {
        int n = 0;
        for (Cmt c : comments.values()) if (c.post == p && !c.deleted) n++;
        return n;
    }

    int subscribers(Sub s) {
        int n = s.subscribers;
        for (User u : users.values()) if (u.subs.contains(s.name.toLowerCase())) n++;
        return n;
    }

    /** Karma earned from other users' votes on top of the seeded karma. */
    int[] karma(User u) {
        int link = u.linkKarma, comment = u.commentKarma;
        for (Map.Entry<String, Map<String, Integer>> e : votes.entrySet()) {
            if (!u.name.equalsIgnoreCase(authorOf(e.getKey()))) continue;
            for (Map.Entry<String, Integer> v : e.getValue().entrySet()) {
                if (v.getKey().equalsIgnoreCase(u.name)) continue;
                if (e.getKey().startsWith("t3_")) link += v.getValue(); else comment += v.getValue();
            }
        }
        return new int[]{link, comment};
    }

    // ---- rendering ----

    JSONObject subJson(Sub s, User me) {
        // In this stub, "subreddit_type" is always "public", "user_is_moderator" and
        // "user_is_banned" are always false, "header_img" is always null and "lang" is always
        // "en", whatever the caller or the seed says. Reddit's API reports the subreddit's actual
        // type (private or restricted, for example) and the calling user's own moderator and ban
        // status.
        return obj("id", s.id, "name", s.fullname(), "display_name", s.name, "display_name_prefixed", "r/" + s.name,
                "title", s.title, "url", "/r/" + s.name + "/", "community_icon", s.icon, "icon_img", s.icon,
                "banner_background_image", s.banner, "banner_img", s.banner, "header_img", null,
                "description", s.description, "public_description", s.publicDescription, "submit_text", s.submitText,
                "subscribers", subscribers(s), "accounts_active", s.active, "active_user_count", s.active,
                "created", s.created, "created_utc", s.created, "over18", s.over18, "subreddit_type", "public",
                "submission_type", s.submissionType, "lang", "en", "quarantine", false,
                "user_is_subscriber", me != null && me.subs.contains(s.name.toLowerCase()),
                "user_is_moderator", false, "user_is_banned", false, "link_flair_enabled", !s.flairs.isEmpty(),
                "allow_images", true, "allow_videos", true, "allow_galleries", true);
    }

    JSONObject userJson(User u, User me) {
        if (u.suspended) return obj("name", u.name, "is_suspended", true, "is_blocked", false);
        int[] k = karma(u);
        JSONObject profile = obj("display_name", "u_" + u.name, "display_name_prefixed", "u/" + u.name,
                "title", u.title, "public_description", u.about, "icon_img", u.icon, "banner_img", u.banner,
                "over_18", false, "subscribers", u.friends.size(), "url", "/user/" + u.name + "/",
                "name", "t5_u" + u.id);
        boolean self = me == u;
        // In this stub, "verified" and "has_verified_email" are always true, "is_employee" is
        // always false, and "awarder_karma" and "awardee_karma" are always 0 for every account.
        // Reddit's API reports these values for each account.
        JSONObject j = obj("id", u.id, "name", u.name, "icon_img", u.icon, "snoovatar_img", u.snoovatar,
                "subreddit", profile, "link_karma", k[0], "comment_karma", k[1], "total_karma", k[0] + k[1],
                "awarder_karma", 0, "awardee_karma", 0, "created", u.created, "created_utc", u.created,
                "is_gold", u.gold, "is_mod", u.mod, "is_suspended", false, "verified", true,
                "has_verified_email", true, "is_employee", false, "accept_followers", true,
                "is_friend", me != null && me.friends.containsKey(u.name.toLowerCase()),
                "is_blocked", me != null && me.blocked.containsKey(u.name.toLowerCase()));
        if (self) {
            int unread = unreadCount(u);
            j.put("has_mail", unread > 0);
            j.put("inbox_count", unread);
            j.put("has_mod_mail", false);
            j.put("has_subscribed_to_premium", u.gold);
            // For the calling user, "over_18" is always true here. Reddit's /api/v1/me reflects
            // the account's adult-content preference, so code that hides NSFW content behind that
            // setting never sees it switched off in this stub.
            j.put("over_18", true);
            j.put("num_friends", u.friends.size());
        }
        return j;
    }

    JSONArray awardsJson(JSONArray awards) {
        JSONArray out = new JSONArray();
        for (Object o : awards) {
            JSONObject a = (JSONObject) o;
            String name = str(a, "name");
            JSONObject type = opt(awardTypes, name);
            // Each award gets a fixed 48x48 icon size and an empty "resized_icons" list in this
            // stub. Reddit's API gives each award its own icon dimensions and a set of resized
            // icons.
            out.add(obj("id", "award_" + name.toLowerCase().replaceAll("\\W", ""), "name", name,
                    "description", type.getOrDefault("description", ""), "icon_url", type.getOrDefault("icon", ""),
                    "icon_width", 48, "icon_height", 48, "coin_price", type.getOrDefault("price", 100),
                    "count", num(a.get("count"), 1), "resized_icons", new JSONArray()));
        }
        return out;
    }

    static int awardCount(JSONArray awards, String onlyName) {
        int n = 0;
        for (Object o : awards) {
            JSONObject a = (JSONObject) o;
            if (onlyName == null || onlyName.equals(a.get("name"))) n += num(a.get("count"), 1);
        }
        return n;
    }

    JSONObject linkJson(Post p, User me) {
        int[] t = tally(p.fullname(), p.ups, p.downs);
        Integer myVote = me == null ? null : me.votes.get(p.fullname());
        String thumb = p.over18 ? "nsfw" : p.spoiler ? "spoiler" : p.thumbnail;
        // Several fields are fixed for every post and viewer in this stub: "pinned", "clicked",
        // "visited", "contest_mode" and "quarantine" are false, "distinguished" is null,
        // "media_embed" is empty, and "subreddit_type" is "public". Reddit's API sets these from
        // the post, its subreddit and the viewer.
        JSONObject d = obj("id", p.id, "name", p.fullname(), "title", p.title,
                "selftext", p.deleted ? "[deleted]" : p.selftext, "author", p.deleted ? "[deleted]" : p.author,
                "author_fullname", authorFullname(p.author), "subreddit", p.sub.name, "subreddit_id", p.sub.fullname(),
                "subreddit_name_prefixed", "r/" + p.sub.name, "subreddit_type", "public",
                "subreddit_subscribers", subscribers(p.sub), "url", p.url, "domain", p.domain,
                "permalink", p.permalink(), "thumbnail", thumb, "score", t[0] - t[1], "ups", t[0], "downs", t[1],
                "upvote_ratio", t[0] + t[1] == 0 ? 1.0 : Math.round(100.0 * t[0] / (t[0] + t[1])) / 100.0,
                "num_comments", numComments(p), "num_crossposts", numCrossposts(p),
                "gilded", awardCount(p.awards, "Gold"), "total_awards_received", awardCount(p.awards, null),
                "all_awardings", awardsJson(p.awards), "stickied", p.stickied, "pinned", false,
                "saved", me != null && me.saved.containsKey(p.fullname()),
                "hidden", me != null && me.hidden.contains(p.fullname()), "clicked", false, "visited", false,
                "over_18", p.over18, "is_self", p.self, "spoiler", p.spoiler, "locked", p.locked,
                "archived", p.archived, "is_original_content", p.oc, "is_video", p.video,
                "is_reddit_media_domain", p.video || "i.redd.it".equals(p.domain), "is_meta", false,
                "likes", myVote == null ? null : myVote > 0, "created", p.created, "created_utc", p.created,
                "edited", p.edited == null ? (Object) false : p.edited, "link_flair_text", p.flairText,
                "link_flair_template_id", p.flairId, "link_flair_type", p.flairText == null ? "text" : "richtext",
                "link_flair_richtext", p.flairText == null ? new JSONArray() : list1(obj("e", "text", "t", p.flairText)),
                "suggested_sort", p.suggestedSort, "post_hint", p.postHint, "distinguished", null,
                "send_replies", true, "num_reports", p.reports.size(), "removed_by_category", p.deleted ? "deleted" : null,
                "media", p.media, "secure_media", p.media, "media_embed", new JSONObject(),
                "contest_mode", false, "quarantine", false);
        if (p.preview != null) d.put("preview", p.preview);
        if (p.gallery) {
            d.put("is_gallery", true);
            d.put("media_metadata", p.mediaMetadata);
            d.put("gallery_data", p.galleryData);
        }
        if (p.crosspostOf != null) {
            Post parent = posts.get(p.crosspostOf);
            d.put("crosspost_parent", parent.fullname());
            d.put("crosspost_parent_list", list1(linkJson(parent, me)));
        }
        return d;
    }

    int numCrossposts(Post p) {
        int n = 0;
        for (Post q : posts.values()) if (p.id.equals(q.crosspostOf)) n++;
        return n;
    }

    String authorFullname(String name) {
        User u = user(name);
        return u == null ? null : u.fullname();
    }

    JSONObject commentJson(Cmt c, User me, int depth, Object replies) {
        int[] t = tally(c.fullname(), c.ups, c.downs);
        Integer myVote = me == null ? null : me.votes.get(c.fullname());
        User author = user(c.author);
        // "score_hidden" and "collapsed" are always false, "author_flair_text" is always null and
        // "author_cakeday" is always false in this stub. Reddit's API hides scores while a
        // subreddit's score-hiding window is open and reports the author's flair and cake day.
        return obj("id", c.id, "name", c.fullname(), "parent_id", c.parent, "link_id", c.post.fullname(),
                "author", c.deleted ? "[deleted]" : c.author, "author_fullname", authorFullname(c.author),
                "author_flair_text", null, "author_cakeday", false,
                "body", c.deleted ? "[deleted]" : c.body, "created", c.created, "created_utc", c.created,
                "edited", c.edited == null ? (Object) false : c.edited, "likes", myVote == null ? null : myVote > 0,
                "saved", me != null && me.saved.containsKey(c.fullname()), "stickied", c.stickied,
                "score", t[0] - t[1], "ups", t[0], "downs", t[1], "score_hidden", false,
                "controversiality", t[1] > 0 && t[0] > 0 && Math.min(t[0], t[1]) * 2 > Math.max(t[0], t[1]) ? 1 : 0,
                "subreddit", c.post.sub.name, "subreddit_id", c.post.sub.fullname(),
                "subreddit_name_prefixed", "r/" + c.post.sub.name, "permalink", c.permalink(), "depth", depth,
                "replies", replies == null ? "" : replies, "is_submitter", c.author.equalsIgnoreCase(c.post.author),
                "gilded", awardCount(c.awards, "Gold"), "total_awards_received", awardCount(c.awards, null),
                "all_awardings", awardsJson(c.awards), "distinguished", null, "archived", c.post.archived,
                "locked", c.post.locked, "collapsed", false, "send_replies", true, "num_reports", c.reports.size(),
                "profile_img", author == null ? "" : author.icon, "new", false);
    }

    /** A comment as listed on a profile page: it also names the post it belongs to. */
    JSONObject profileCommentJson(Cmt c, User me) {
        JSONObject d = commentJson(c, me, 0, null);
        d.put("link_title", c.post.title);
        d.put("link_author", c.post.author);
        d.put("link_permalink", "https://www.reddit.com" + c.post.permalink());
        d.put("link_url", c.post.url);
        d.put("num_comments", numComments(c.post));
        d.put("over_18", c.post.over18);
        return d;
    }

    /** A comment as it shows in the inbox of the user it answers or mentions. */
    JSONObject notificationJson(Cmt c, User me) {
        JSONObject d = profileCommentJson(c, me);
        boolean postReply = c.parent.startsWith("t3_") && me.name.equalsIgnoreCase(c.post.author);
        boolean commentReply = c.parent.startsWith("t1_") && me.name.equalsIgnoreCase(authorOf(c.parent));
        d.put("type", postReply ? "post_reply" : commentReply ? "comment_reply" : "username_mention");
        d.put("subject", postReply ? "post reply" : commentReply ? "comment reply" : "username mention");
        d.put("was_comment", true);
        d.put("context", c.permalink() + "?context=3");
        d.put("dest", me.name);
        d.put("new", !me.read.contains(c.fullname()));
        d.put("first_message", null);
        d.put("first_message_name", null);
        return d;
    }

    JSONObject messageJson(Msg m, User me, JSONObject replies) {
        return obj("id", m.id, "name", m.fullname(), "author", m.from, "dest", m.to, "subject", m.subject,
                "body", m.body, "created", m.created, "created_utc", m.created,
                "new", m.isNew && me != null && m.to.equalsIgnoreCase(me.name), "parent_id", m.parent,
                "first_message", m.first == null ? null : (Object) Long.parseLong(m.first.substring(3), 36),
                "first_message_name", m.first, "was_comment", false, "context", "", "type", "unknown",
                "distinguished", null, "subreddit", null, "author_fullname", authorFullname(m.from),
                "replies", replies == null ? "" : replies);
    }

    JSONObject multiJson(Multi m) {
        JSONArray srs = new JSONArray();
        for (String s : m.subs) srs.add(obj("name", s));
        // In this stub, "can_edit" is always false, even when the caller owns the multi.
        // "visibility" is always "public", "num_subscribers" is always 0 and "copied_from" is
        // always null. Reddit's API reports the multi's actual visibility and subscriber count,
        // and gives the owner can_edit true.
        return obj("name", m.name, "display_name", m.displayName, "path", m.path(), "icon_url", m.icon,
                "description_md", m.description, "over_18", m.over18, "created", m.created, "created_utc", m.created,
                "subreddits", srs, "visibility", "public", "owner", m.owner, "can_edit", false,
                "num_subscribers", 0, "copied_from", null);
    }

    int unreadCount(User me) {
        int n = 0;
        for (Msg m : messages.values()) if (m.isNew && m.to.equalsIgnoreCase(me.name)) n++;
        for (Cmt c : comments.values())
            if (!c.deleted && !me.read.contains(c.fullname()) && recipients(c).contains(me)) n++;
        return n;
    }

    // ---- small JSON helpers ----

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof Integer) v = ((Integer) v).longValue();
            if (v instanceof Double) v = new Decimal((Double) v);
            o.put(kv[i], v);
        }
        return o;
    }

    /** A JSON number written in plain decimal notation, as the API writes timestamps (1717171717.0, not 1.717171717E9). */
    static final class Decimal implements org.json.simple.JSONAware {
        final double value;
        Decimal(double value) { this.value = value; }
        @Override public String toJSONString() {
            if (Double.isNaN(value) || Double.isInfinite(value)) return "null";
            if (value == Math.rint(value) && Math.abs(value) < 1e15) return (long) value + ".0";
            return java.math.BigDecimal.valueOf(value).toPlainString();
        }
        @Override public String toString() { return toJSONString(); }
    }

    static JSONArray list1(Object o) { JSONArray a = new JSONArray(); a.add(o); return a; }

    static List<?> list(Object o) { return o == null ? Collections.emptyList() : (List<?>) o; }

    static JSONArray arr(JSONObject o, String k) { Object v = o.get(k); return v == null ? new JSONArray() : (JSONArray) v; }

    static JSONObject opt(JSONObject o, String k) {
        Object v = o == null ? null : o.get(k);
        return v instanceof JSONObject ? (JSONObject) v : new JSONObject();
    }

    static String str(JSONObject o, String k) { Object v = o.get(k); return v == null ? "" : v.toString(); }

    static boolean bool(JSONObject o, String k) { return Boolean.TRUE.equals(o.get(k)); }

    static int num(Object v, int dflt) {
        if (v instanceof Number) return ((Number) v).intValue();
        try { return v == null ? dflt : Integer.parseInt(v.toString().trim()); } catch (NumberFormatException e) { return dflt; }
    }

    static String slug(String title) {
        String s = title.toLowerCase().replaceAll("[^a-z0-9]+", "_").replaceAll("^_+|_+$", "");
        if (s.length() > 50) s = s.substring(0, 50).replaceAll("_[^_]*$", "");
        return s.isEmpty() ? "_" : s;
    }
}
