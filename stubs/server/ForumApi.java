// The forum REST API of the stand-in server: listings, threads, votes, saves, subscriptions, submissions,
// comments, messages, users, multis, search and flair, read from and written to the in-memory ForumData.
package server;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.*;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import server.ForumData.*;

import static server.ForumData.*;

@SuppressWarnings("unchecked")
final class ForumApi {

    static final class Req {
        String method;
        List<String> seg;
        Map<String, String> p;
        JSONObject json;
        User me;
    }

    static final class Resp {
        final int status;
        final Object body;   // a JSON value, or null for no content
        Resp(int status, Object body) { this.status = status; this.body = body; }
    }

    /** Thrown to end a request early with the given answer. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final Resp resp;
        Fail(int status, String message) { super(message, null, false, false); resp = error(status, message); }
    }

    static final Set<String> LINK_SORTS = Set.of("hot", "new", "rising", "top", "controversial", "best");
    static final Set<String> SECTIONS = Set.of("overview", "submitted", "comments", "saved", "hidden", "upvoted",
            "downvoted", "gilded");

    final ForumData d;
    int rateLimitCount;
    double rateLimitSeconds;

    ForumApi(ForumData d) { this.d = d; }

    Resp handle(Req r) {
        try {
            return route(r);
        } catch (Fail f) {
            return f.resp;
        }
    }

    private Resp route(Req r) {
        List<String> s = r.seg;
        String a = at(s, 0), b = at(s, 1);
        if (s.isEmpty()) return frontpage(r, "hot");
        if (s.size() == 1 && LINK_SORTS.contains(a)) return frontpage(r, a);
        switch (a) {
            case "r": return subreddit(r, b, s.subList(Math.min(2, s.size()), s.size()));
            case "comments": return thread(r, s.subList(1, s.size()));
            case "by_id": return info(r, b);
            case "search": return search(r, null);
            case "subreddits": return subreddits(r, b, at(s, 2));
            case "user": case "u": return user(r, b, s.subList(Math.min(2, s.size()), s.size()));
            case "me": if ("m".equals(b)) return multiListing(r, need(r).name, at(s, 2), at(s, 3)); break;
            case "message": return inbox(r, b);
            case "api": return api(r, s.subList(1, s.size()));
        }
        return notFound();
    }

    // ---------------------------------------------------------------- listings of posts

    private Resp frontpage(Req r, String sort) {
        Set<String> names = new HashSet<>();
        if (r.me != null) names.addAll(r.me.subs);
        if (names.isEmpty()) for (Sub s : d.subs.values()) if (s.isDefault) names.add(s.name.toLowerCase());
        return links(r, filter(p -> names.contains(p.sub.name.toLowerCase())), sort, false);
    }

    private Resp subreddit(Req r, String name, List<String> rest) {
        if (name == null) return notFound();
        String what = at(rest, 0);
        String lower = name.toLowerCase();
        if (lower.equals("random") || lower.equals("randnsfw")) {
            boolean nsfw = lower.equals("randnsfw");
            List<Sub> pool = d.subs.values().stream().filter(x -> x.over18 == nsfw).collect(Collectors.toList());
            if (pool.isEmpty()) return notFound();
            // The random or randnsfw pick is answered here with the picked subreddit's listing
            // directly, whereas the reddit API answers /r/random with a redirect to the chosen
            // subreddit.
            name = pool.get(new Random().nextInt(pool.size())).name;
            lower = name.toLowerCase();
        }
        if ("comments".equals(what)) return thread(r, rest.subList(1, rest.size()));
        if ("search".equals(what)) return search(r, name);
        if ("about".equals(what)) {
            Sub s = d.sub(name);
            if (s == null) return notFound();
            String part = at(rest, 1);
            if (part == null) return ok(thing("t5", d.subJson(s, r.me)));
            if (part.equals("rules")) return rules(s);
            return notFound();
        }
        if ("api".equals(what)) {
            Sub s = d.sub(name);
            if (s == null) return notFound();
            String call = at(rest, 1);
            if ("flairselector".equals(call)) return flairSelector(r, s);
            if ("link_flair_v2".equals(call) || "link_flair".equals(call)) return linkFlairs(s);
            if ("submit".equals(call)) return submit(r, s.name);
            return notFound();
        }
        String sort = what == null ? "hot" : what;
        if (!LINK_SORTS.contains(sort)) return notFound();
        List<Post> posts;
        boolean single = false;
        if (lower.equals("all")) posts = filter(p -> true);
        else if (lower.equals("popular")) posts = filter(p -> !p.sub.over18 && !p.over18);
        else if (lower.equals("friends")) {
            User me = need(r);
            posts = filter(p -> me.friends.containsKey(p.author.toLowerCase()));
        } else {
            Set<Sub> set = new HashSet<>();
            for (String n : lower.split("\\+")) {
                Sub s = d.sub(n);
                if (s == null) return notFound();
                set.add(s);
            }
            single = set.size() == 1;
            posts = filter(p -> set.contains(p.sub));
        }
        return links(r, posts, sort, single);
    }

    private List<Post> filter(java.util.function.Predicate<Post> keep) {
        return d.posts.values().stream().filter(keep).collect(Collectors.toList());
    }

    /** Sorts, time-filters and pages posts the user may see; stickies lead a single subreddit's hot page. */
    private Resp links(Req r, List<Post> posts, String sort, boolean stickiesFirst) {
        String t = r.p.getOrDefault("t", sort.equals("top") || sort.equals("controversial") ? "day" : "all");
        boolean timed = sort.equals("top") || sort.equals("controversial");
        List<Post> visible = posts.stream().filter(p -> visible(p, r.me) && (!timed || within(p.created, t)))
                .collect(Collectors.toList());
        sortPosts(visible, sort);
        if (stickiesFirst && sort.equals("hot")) visible.sort(Comparator.comparing(p -> !p.stickied));
        return ok(listing(r, visible, o -> thing("t3", d.linkJson((Post) o, r.me))));
    }

    private boolean visible(Post p, User me) {
        if (p.deleted) return false;
        return me == null || (!me.hidden.contains(p.fullname()) && !me.blocked.containsKey(p.author.toLowerCase()));
    }

    private void sortPosts(List<Post> ps, String sort) {
        Comparator<Post> c;
        switch (sort) {
            case "new": c = Comparator.comparingDouble(p -> -p.created); break;
            case "top": c = Comparator.comparingInt(p -> -d.score(p)); break;
            case "controversial":
                c = Comparator.comparingDouble(p -> -controversy(d.tally(p.fullname(), p.ups, p.downs))); break;
            case "rising":
                c = Comparator.comparingDouble(p -> -d.score(p) / (ForumData.now() - p.created + 7200)); break;
            case "comments": c = Comparator.comparingInt(p -> -d.numComments(p)); break;
            default: c = Comparator.comparingDouble(p -> -hot(d.score(p), p.created));
        }
        ps.sort(c.thenComparing(p -> -p.created));
    }

    static double hot(int score, double created) {
        return Math.signum(score) * Math.log10(Math.max(Math.abs(score), 1)) + (created - 1134028003) / 45000.0;
    }

    static double controversy(int[] t) {
        if (t[0] <= 0 || t[1] <= 0) return 0;
        double magnitude = t[0] + t[1], balance = t[0] > t[1] ? (double) t[1] / t[0] : (double) t[0] / t[1];
        return Math.pow(magnitude, balance);
    }

    static boolean within(double created, String t) {
        long span;
        switch (t) {
            case "hour": span = 3600; break;
            case "day": span = 86400; break;
            case "week": span = 7 * 86400; break;
            case "month": span = 30 * 86400; break;
            case "year": span = 365 * 86400; break;
            default: return true;
        }
        return ForumData.now() - created <= span;
    }

    // ---------------------------------------------------------------- paging

    static String fullname(Object o) {
        if (o instanceof Post) return ((Post) o).fullname();
        if (o instanceof Cmt) return ((Cmt) o).fullname();
        if (o instanceof Msg) return ((Msg) o).fullname();
        if (o instanceof Sub) return ((Sub) o).fullname();
        return String.valueOf(o);
    }

    /** One page of items after/before the named item, of `limit` items (default 25, at most 100). */
    static JSONObject listing(Req r, List<?> items, Function<Object, JSONObject> render) {
        int limit = Math.max(1, Math.min(100, num(r.p.get("limit"), 25)));
        String after = r.p.get("after"), before = r.p.get("before");
        int start = 0, end;
        if (after != null && !after.isEmpty()) {
            int i = indexOf(items, after);
            start = i < 0 ? items.size() : i + 1;
            end = Math.min(items.size(), start + limit);
        } else if (before != null && !before.isEmpty()) {
            int i = indexOf(items, before);
            end = Math.max(i, 0);
            start = Math.max(0, end - limit);
        } else end = Math.min(items.size(), limit);
        JSONArray children = new JSONArray();
        for (int i = start; i < end; i++) children.add(render.apply(items.get(i)));
        String next = end < items.size() && end > start ? fullname(items.get(end - 1)) : null;
        String prev = start > 0 && end > start ? fullname(items.get(start)) : null;
        return listingJson(children, next, prev);
    }

    private static int indexOf(List<?> items, String name) {
        for (int i = 0; i < items.size(); i++) if (fullname(items.get(i)).equals(name)) return i;
        return -1;
    }

    static JSONObject listingJson(JSONArray children, String after, String before) {
        return obj("kind", "Listing", "data", obj("after", after, "before", before, "dist", children.size(),
                "modhash", "", "geo_filter", "", "children", children));
    }

    static JSONObject thing(String kind, JSONObject data) { return obj("kind", kind, "data", data); }

    // ---------------------------------------------------------------- threads

    private Resp thread(Req r, List<String> rest) {
        Post post = d.posts.get(at(rest, 0));
        if (post == null) return notFound();
        String focus = r.p.get("comment");
        for (int i = 2; focus == null && i >= 1; i--)
            if (at(rest, i) != null && d.comments.containsKey(at(rest, i))) focus = at(rest, i);
        Cmt f = focus == null ? null : d.comments.get(focus);
        if (f != null && f.post != post) f = null;
        String sort = r.p.getOrDefault("sort", post.suggestedSort != null ? post.suggestedSort : "confidence");
        int maxDepth = num(r.p.get("depth"), d.maxDepth);
        Map<String, List<Cmt>> kids = childIndex(post, sort);
        JSONArray top;
        if (f != null) {
            LinkedList<Cmt> chain = new LinkedList<>(List.of(f));
            for (int ctx = Math.min(8, num(r.p.get("context"), 0)); ctx > 0 && chain.getFirst().parent.startsWith("t1_"); ctx--)
                chain.addFirst(d.comments.get(chain.getFirst().parent.substring(3)));
            top = list1(chainJson(chain, 0, kids, maxDepth + chain.size(), r.me));
        } else {
            top = kidsJson(post.fullname(), 0, kids, num(r.p.get("limit"), d.topLevelLimit), maxDepth, r.me);
            if (top == null) top = new JSONArray();
        }
        JSONArray out = new JSONArray();
        out.add(listingJson(list1(thing("t3", d.linkJson(post, r.me))), null, null));
        out.add(listingJson(top, null, null));
        return ok(out);
    }

    private JSONObject chainJson(List<Cmt> chain, int i, Map<String, List<Cmt>> kids, int maxDepth, User me) {
        Cmt c = chain.get(i);
        JSONArray replies = i == chain.size() - 1 ? kidsJson(c.fullname(), i + 1, kids, d.repliesLimit, maxDepth, me)
                : list1(chainJson(chain, i + 1, kids, maxDepth, me));
        return thing("t1", d.commentJson(c, me, i, replies == null ? null : listingJson(replies, null, null)));
    }

    /** The replies to one parent at one depth: the first `cap` of them, then a "more" for the rest. */
    private JSONArray kidsJson(String parent, int depth, Map<String, List<Cmt>> kids, int cap, int maxDepth, User me) {
        List<Cmt> list = kids.get(parent);
        if (list == null || list.isEmpty()) return null;
        JSONArray out = new JSONArray();
        if (depth >= maxDepth) {   // "continue this thread"
            out.add(thing("more", obj("count", 0, "name", "t1__", "id", "_", "parent_id", parent, "depth", depth,
                    "children", new JSONArray())));
            return out;
        }
        int shown = Math.min(Math.max(cap, 1), list.size());
        for (Cmt c : list.subList(0, shown)) {
            JSONArray replies = kidsJson(c.fullname(), depth + 1, kids, d.repliesLimit, maxDepth, me);
            out.add(thing("t1", d.commentJson(c, me, depth, replies == null ? null : listingJson(replies, null, null))));
        }
        if (shown < list.size()) {
            List<Cmt> rest = list.subList(shown, list.size());
            JSONArray ids = new JSONArray();
            int count = 0;
            for (Cmt c : rest) { ids.add(c.id); count += 1 + descendants(c, kids); }
            out.add(thing("more", obj("count", count, "name", rest.get(0).fullname(), "id", rest.get(0).id,
                    "parent_id", parent, "depth", depth, "children", ids)));
        }
        return out;
    }

    private int descendants(Cmt c, Map<String, List<Cmt>> kids) {
        int n = 0;
        for (Cmt k : kids.getOrDefault(c.fullname(), List.of())) n += 1 + descendants(k, kids);
        return n;
    }

    /** parent fullname -> visible replies in the asked order (a deleted comment stays only for its replies). */
    private Map<String, List<Cmt>> childIndex(Post post, String sort) {
        Map<String, List<Cmt>> all = new HashMap<>();
        for (Cmt c : d.comments.values()) if (c.post == post) all.computeIfAbsent(c.parent, k -> new ArrayList<>()).add(c);
        Map<String, List<Cmt>> out = new HashMap<>();
        for (Map.Entry<String, List<Cmt>> e : all.entrySet()) {
            List<Cmt> keep = e.getValue().stream().filter(c -> shown(c, all)).collect(Collectors.toList());
            keep.sort(commentOrder(sort));
            out.put(e.getKey(), keep);
        }
        return out;
    }

    private boolean shown(Cmt c, Map<String, List<Cmt>> all) {
        if (!c.deleted) return true;
        for (Cmt k : all.getOrDefault(c.fullname(), List.of())) if (shown(k, all)) return true;
        return false;
    }

    private Comparator<Cmt> commentOrder(String sort) {
        Comparator<Cmt> c;
        switch (sort) {
            case "top": c = Comparator.comparingInt(x -> -d.score(x)); break;
            case "new": c = Comparator.comparingDouble(x -> -x.created); break;
            case "old": c = Comparator.comparingDouble(x -> x.created); break;
            case "controversial": c = Comparator.comparingDouble(x -> -controversy(d.tally(x.fullname(), x.ups, x.downs))); break;
            default: c = Comparator.comparingDouble(x -> -wilson(d.tally(x.fullname(), x.ups, x.downs)));
        }
        return Comparator.<Cmt, Boolean>comparing(x -> !x.stickied).thenComparing(c).thenComparing(x -> x.created);
    }

    static double wilson(int[] t) {
        double n = t[0] + t[1];
        if (n == 0) return 0;
        double z = 1.281551565545, p = t[0] / n;
        return (p + z * z / (2 * n) - z * Math.sqrt((p * (1 - p) + z * z / (4 * n)) / n)) / (1 + z * z / n);
    }

    private Resp moreChildren(Req r) {
        Object t = d.thing(r.p.get("link_id"));
        if (!(t instanceof Post)) return jsonErrors(err("NO_THING_ID", "that thing doesn't exist", "link_id"));
        Post post = (Post) t;
        Map<String, List<Cmt>> kids = childIndex(post, r.p.getOrDefault("sort", "confidence"));
        Set<String> visible = kids.values().stream().flatMap(List::stream).map(c -> c.id).collect(Collectors.toSet());
        List<Cmt> asked = new ArrayList<>();
        for (String id : r.p.getOrDefault("children", "").split(",")) {
            Cmt c = d.comments.get(id.trim());
            if (c != null && c.post == post && visible.contains(c.id)) asked.add(c);
        }
        asked.sort(commentOrder(r.p.getOrDefault("sort", "confidence")));
        JSONArray things = new JSONArray();
        Set<String> done = new HashSet<>();
        for (Cmt c : asked) flatten(c, depthOf(c), kids, things, done, r.me);
        return ok(obj("json", obj("errors", new JSONArray(), "data", obj("things", things))));
    }

    private void flatten(Cmt c, int depth, Map<String, List<Cmt>> kids, JSONArray out, Set<String> done, User me) {
        if (!done.add(c.id)) return;
        out.add(thing("t1", d.commentJson(c, me, depth, null)));
        for (Cmt k : kids.getOrDefault(c.fullname(), List.of())) flatten(k, depth + 1, kids, out, done, me);
    }

    private int depthOf(Cmt c) {
        int n = 0;
        for (String p = c.parent; p.startsWith("t1_"); p = d.comments.get(p.substring(3)).parent) n++;
        return n;
    }

    private Resp info(Req r, String names) {
        JSONArray children = new JSONArray();
        for (String n : (names == null ? "" : names).split(",")) {
            Object t = d.thing(n.trim());
            if (t instanceof Post) children.add(thing("t3", d.linkJson((Post) t, r.me)));
            else if (t instanceof Cmt) children.add(thing("t1", d.profileCommentJson((Cmt) t, r.me)));
            else if (n.startsWith("t5_") && d.sub(n) != null) children.add(thing("t5", d.subJson(d.sub(n), r.me)));
        }
        if (children.isEmpty() && r.seg.get(0).equals("by_id")) return notFound();
        return ok(listingJson(children, null, null));
    }

    // ---------------------------------------------------------------- subreddits, rules, flair

    private Resp subreddits(Req r, String where, String sub) {
        List<Sub> list = new ArrayList<>(d.subs.values());
        switch (where == null ? "" : where) {
            case "mine": {
                User me = need(r);
                if (sub != null && !sub.equals("subscriber")) list.clear();
                else list = me.subs.stream().map(d::sub).filter(Objects::nonNull).collect(Collectors.toList());
                break;
            }
            case "popular": list.sort(Comparator.comparingInt(s -> -d.subscribers(s))); break;
            case "new": list.sort(Comparator.comparingDouble(s -> -s.created)); break;
            case "default": list.removeIf(s -> !s.isDefault); break;
            case "search": {
                String q = r.p.getOrDefault("q", "").trim().toLowerCase();
                list.removeIf(s -> q.isEmpty() || !(s.name.toLowerCase().contains(q) || s.title.toLowerCase().contains(q)
                        || s.publicDescription.toLowerCase().contains(q)));
                list.sort(Comparator.comparing((Sub s) -> !s.name.equalsIgnoreCase(q))
                        .thenComparingInt(s -> -d.subscribers(s)));
                break;
            }
            default: return notFound();
        }
        return ok(listing(r, list, o -> thing("t5", d.subJson((Sub) o, r.me))));
    }

    private Resp rules(Sub s) {
        JSONArray rules = new JSONArray();
        int i = 0;
        for (Object o : s.rules) {
            JSONObject rule = (JSONObject) o;
            rules.add(obj("kind", "all", "short_name", rule.get("short_name"), "description", rule.get("description"),
                    "violation_reason", rule.get("short_name"), "created_utc", s.created, "priority", i++,
                    "description_html", null));
        }
        JSONArray site = new JSONArray();
        // Site rules are a fixed two-entry list in this stub, unlike the reddit API, whose
        // site_rules list is longer.
        site.add("Spam");
        site.add("Personal and confidential information");
        return ok(obj("rules", rules, "site_rules", site, "site_rules_flow", new JSONArray()));
    }

    private Resp flairSelector(Req r, Sub s) {
        JSONArray choices = new JSONArray();
        for (Object o : s.flairs) {
            JSONObject f = (JSONObject) o;
            // Each choice gets a fixed position of "right" and an empty CSS class in this stub,
            // whereas the reddit API reports each flair template's own position and class.
            choices.add(obj("flair_text", f.get("text"), "flair_template_id", f.get("id"), "flair_text_editable",
                    Boolean.TRUE.equals(f.get("editable")), "flair_position", "right", "flair_css_class", ""));
        }
        Object t = d.thing(r.p.get("link"));
        Post p = t instanceof Post ? (Post) t : null;
        return ok(obj("choices", choices, "current", obj("flair_text", p == null ? null : p.flairText,
                "flair_template_id", p == null ? null : p.flairId, "flair_css_class", null, "flair_position", "right")));
    }

    private Resp linkFlairs(Sub s) {
        JSONArray out = new JSONArray();
        for (Object o : s.flairs) {
            JSONObject f = (JSONObject) o;
            // Colours, CSS class, mod_only and max_emojis are fixed values here for every
            // template, unlike the reddit API, which returns each template's own settings.
            out.add(obj("id", f.get("id"), "text", f.get("text"), "type", "text", "text_editable",
                    Boolean.TRUE.equals(f.get("editable")), "richtext", list1(obj("e", "text", "t", f.get("text"))),
                    "text_color", "dark", "background_color", "", "css_class", "", "mod_only", false,
                    "allowable_content", "all", "max_emojis", 10));
        }
        return ok(out);
    }

    // ---------------------------------------------------------------- search

    private Resp search(Req r, String sr) {
        String q = r.p.getOrDefault("q", "");
        if ("sr".equals(r.p.get("type"))) return subreddits(withQ(r, q), "search", null);
        boolean restrict = sr != null && Set.of("on", "true", "1").contains(r.p.getOrDefault("restrict_sr", "").toLowerCase());
        Map<String, String> filters = new HashMap<>();
        Matcher m = Pattern.compile("(?i)\\b(subreddit|author|site|self|nsfw|flair):(\"[^\"]*\"|\\S+)").matcher(q);
        StringBuffer rest = new StringBuffer();
        while (m.find()) {
            filters.put(m.group(1).toLowerCase(), m.group(2).replace("\"", "").toLowerCase());
            m.appendReplacement(rest, " ");
        }
        m.appendTail(rest);
        List<String> words = Arrays.stream(rest.toString().toLowerCase().split("\\s+")).filter(w -> !w.isEmpty())
                .collect(Collectors.toList());
        if (words.isEmpty() && filters.isEmpty()) return ok(listingJson(new JSONArray(), null, null));
        Set<String> srs = restrict ? Set.of(sr.toLowerCase().split("\\+")) : null;
        String t = r.p.getOrDefault("t", "all"), sort = r.p.getOrDefault("sort", "relevance");
        Map<Post, Integer> hits = new HashMap<>();
        for (Post p : d.posts.values()) {
            if (!visible(p, r.me) || !within(p.created, t)) continue;
            String sub = p.sub.name.toLowerCase();
            if (srs != null && !srs.contains(sub) && !srs.contains("all")) continue;
            if (filters.containsKey("subreddit") && !sub.equals(filters.get("subreddit"))) continue;
            if (filters.containsKey("author") && !p.author.equalsIgnoreCase(filters.get("author"))) continue;
            if (filters.containsKey("site") && !(p.domain.equals(filters.get("site")) || p.domain.endsWith("." + filters.get("site")))) continue;
            if (filters.containsKey("self") && p.self != Set.of("yes", "true", "1").contains(filters.get("self"))) continue;
            if (filters.containsKey("nsfw") && p.over18 != Set.of("yes", "true", "1").contains(filters.get("nsfw"))) continue;
            if (filters.containsKey("flair") && (p.flairText == null || !p.flairText.toLowerCase().contains(filters.get("flair")))) continue;
            String title = p.title.toLowerCase(), body = p.selftext.toLowerCase();
            // Relevance here is a plain word count: 3 points for each hit in the title and 1 for
            // each hit in the body, and a post must contain every word. The reddit API ranks
            // relevance with its own search service instead.
            int score = 0;
            boolean all = true;
            for (String w : words) {
                int inTitle = count(title, w), inBody = count(body, w);
                if (inTitle + inBody == 0) all = false;
                score += 3 * inTitle + inBody;
            }
            if (all) hits.put(p, score);
        }
        List<Post> found = new ArrayList<>(hits.keySet());
        sortPosts(found, sort.equals("relevance") ? "hot" : sort);
        if (sort.equals("relevance")) found.sort(Comparator.comparingInt(p -> -hits.get(p)));
        return ok(listing(r, found, o -> thing("t3", d.linkJson((Post) o, r.me))));
    }

    private static Req withQ(Req r, String q) { r.p.put("q", q); return r; }

    private static int count(String text, String word) {
        int n = 0;
        for (int i = text.indexOf(word); i >= 0; i = text.indexOf(word, i + word.length())) n++;
        return n;
    }

    // ---------------------------------------------------------------- users

    private Resp user(Req r, String name, List<String> rest) {
        User u = d.user(name);
        if (u == null) return notFound();
        String what = at(rest, 0);
        if ("about".equals(what)) return ok(thing("t2", d.userJson(u, r.me)));
        if ("trophies".equals(what)) return trophies(u);
        if ("m".equals(what)) return multiListing(r, u.name, at(rest, 1), at(rest, 2));
        if (u.suspended) return notFound();
        String section = what == null ? "overview" : what;
        if (!SECTIONS.contains(section)) return notFound();
        boolean privateSection = Set.of("saved", "hidden", "upvoted", "downvoted").contains(section);
        if (privateSection && r.me != u) throw new Fail(403, "Forbidden");
        List<Object> items = new ArrayList<>();
        String sort = r.p.getOrDefault("sort", "new"), t = r.p.getOrDefault("t", "all");
        switch (section) {
            case "saved": items.addAll(reversed(u.saved.keySet())); break;
            case "hidden": items.addAll(reversed(u.hidden)); break;
            case "upvoted": case "downvoted": {
                int want = section.equals("upvoted") ? 1 : -1;
                for (String n : reversed(u.votes.keySet())) if (u.votes.get(n) == want && n.startsWith("t3_")) items.add(n);
                break;
            }
            default: {
                if (!section.equals("comments"))
                    for (Post p : d.posts.values()) if (p.author.equalsIgnoreCase(u.name) && !p.deleted) items.add(p);
                if (!section.equals("submitted"))
                    for (Cmt c : d.comments.values()) if (c.author.equalsIgnoreCase(u.name) && !c.deleted) items.add(c);
                if (section.equals("gilded")) items.removeIf(o -> awardCount(o instanceof Post ? ((Post) o).awards : ((Cmt) o).awards, "Gold") == 0);
                items.removeIf(o -> !within(o instanceof Post ? ((Post) o).created : ((Cmt) o).created, t));
                items.sort(profileOrder(sort));
            }
        }
        List<Object> things = new ArrayList<>();
        for (Object o : items) {
            Object t2 = o instanceof String ? d.thing((String) o) : o;
            if (t2 instanceof Post && ((Post) t2).deleted) continue;
            if (t2 != null) things.add(t2);
        }
        return ok(listing(r, things, o -> o instanceof Post ? thing("t3", d.linkJson((Post) o, r.me))
                : thing("t1", d.profileCommentJson((Cmt) o, r.me))));
    }

    private Comparator<Object> profileOrder(String sort) {
        Function<Object, Double> created = o -> o instanceof Post ? ((Post) o).created : ((Cmt) o).created;
        Function<Object, Integer> score = o -> o instanceof Post ? d.score((Post) o) : d.score((Cmt) o);
        switch (sort) {
            case "top": return Comparator.comparing((Object o) -> -score.apply(o)).thenComparing(o -> -created.apply(o));
            case "hot": return Comparator.comparingDouble(o -> -hot(score.apply(o), created.apply(o)));
            case "controversial": return Comparator.comparingDouble(o -> -controversy(o instanceof Post
                    ? d.tally(((Post) o).fullname(), ((Post) o).ups, ((Post) o).downs)
                    : d.tally(((Cmt) o).fullname(), ((Cmt) o).ups, ((Cmt) o).downs)));
            default: return Comparator.comparingDouble(o -> -created.apply(o));
        }
    }

    private static <T> List<T> reversed(Collection<T> c) {
        List<T> l = new ArrayList<>(c);
        Collections.reverse(l);
        return l;
    }

    private Resp trophies(User u) {
        JSONArray list = new JSONArray();
        int i = 0;
        for (Object o : u.trophies) {
            JSONObject t = (JSONObject) o;
            // The trophy id is built from the user id plus a running index, and granted_at is the
            // account's creation time, whereas the reddit API gives each trophy its own id and
            // grant time.
            list.add(thing("t6", obj("name", t.get("name"), "description", t.get("description"),
                    "icon_70", t.get("icon"), "icon_40", t.get("icon"), "id", "tr" + u.id + (i++), "award_id", null,
                    "url", null, "granted_at", u.created)));
        }
        return ok(obj("kind", "TrophyList", "data", obj("trophies", list)));
    }

    private Resp multiListing(Req r, String owner, String name, String sort) {
        Multi m = findMulti(owner, name);
        if (m == null) return notFound();
        Set<String> names = m.subs.stream().map(String::toLowerCase).collect(Collectors.toSet());
        String s = sort == null ? "hot" : sort;
        if (!LINK_SORTS.contains(s)) return notFound();
        return links(r, filter(p -> names.contains(p.sub.name.toLowerCase())), s, false);
    }

    private Multi findMulti(String owner, String name) {
        for (Multi m : d.multis) if (m.owner.equalsIgnoreCase(owner) && m.name.equalsIgnoreCase(name)) return m;
        return null;
    }

    /** The signed-in user's friends or blocked users. */
    private Resp userList(Map<String, Double> names) {
        JSONArray children = new JSONArray();
        for (Map.Entry<String, Double> e : names.entrySet()) {
            User f = d.user(e.getKey());
            children.add(obj("name", f.name, "id", f.fullname(), "date", e.getValue(), "rel_id", "r9_" + f.id));
        }
        return ok(obj("kind", "UserList", "data", obj("children", children)));
    }

    // ---------------------------------------------------------------- inbox

    private Resp inbox(Req r, String where) {
        User me = need(r);
        String w = where == null ? "inbox" : where;
        if (!Set.of("inbox", "unread", "messages", "comments", "selfreply", "mentions", "sent").contains(w)) return notFound();
        List<Object[]> items = new ArrayList<>();   // {thing, time}
        boolean threads = Set.of("inbox", "unread", "messages").contains(w);
        if (threads) {
            Map<String, List<Msg>> byThread = new LinkedHashMap<>();
            for (Msg m : d.messages.values()) byThread.computeIfAbsent(m.first == null ? m.fullname() : m.first, k -> new ArrayList<>()).add(m);
            for (List<Msg> thread : byThread.values()) {
                boolean toMe = thread.stream().anyMatch(m -> m.to.equalsIgnoreCase(me.name));
                boolean involved = toMe || thread.stream().anyMatch(m -> m.from.equalsIgnoreCase(me.name));
                boolean unread = thread.stream().anyMatch(m -> m.isNew && m.to.equalsIgnoreCase(me.name));
                if (w.equals("inbox") ? !toMe : w.equals("unread") ? !unread : !involved) continue;
                items.add(new Object[]{thread, thread.get(thread.size() - 1).created});
            }
        } else if (w.equals("sent")) {
            for (Msg m : d.messages.values()) if (m.from.equalsIgnoreCase(me.name)) items.add(new Object[]{m, m.created});
        }
        if (!w.equals("messages") && !w.equals("sent")) {
            for (Cmt c : d.comments.values()) {
                if (c.deleted || !d.recipients(c).contains(me)) continue;
                String type = (String) d.notificationJson(c, me).get("type");
                boolean keep = w.equals("inbox") || (w.equals("unread") && !me.read.contains(c.fullname()))
                        || (w.equals("comments") && type.equals("comment_reply"))
                        || (w.equals("selfreply") && type.equals("post_reply"))
                        || (w.equals("mentions") && type.equals("username_mention"));
                if (keep) items.add(new Object[]{c, c.created});
            }
        }
        items.sort(Comparator.comparingDouble(o -> -(Double) o[1]));
        List<Object> things = items.stream().map(o -> o[0] instanceof List ? ((List<?>) o[0]).get(0) : o[0])
                .collect(Collectors.toList());
        Map<Object, List<Msg>> threadOf = new HashMap<>();
        for (Object[] o : items) if (o[0] instanceof List) threadOf.put(((List<?>) o[0]).get(0), (List<Msg>) o[0]);
        JSONObject page = listing(r, things, o -> {
            if (o instanceof Cmt) return thing("t1", d.notificationJson((Cmt) o, me));
            List<Msg> thread = threadOf.get(o);
            if (thread == null) return thing("t4", d.messageJson((Msg) o, me, null));
            JSONArray replies = new JSONArray();
            for (Msg m : thread.subList(1, thread.size())) replies.add(thing("t4", d.messageJson(m, me, null)));
            JSONObject data = d.messageJson((Msg) o, me, replies.isEmpty() ? null : listingJson(replies, null, null));
            data.put("new", thread.stream().anyMatch(m -> m.isNew && m.to.equalsIgnoreCase(me.name)));
            return thing("t4", data);
        });
        return ok(page);
    }

    // ---------------------------------------------------------------- /api/...

    private Resp api(Req r, List<String> s) {
        String a = at(s, 0);
        if (a == null) return notFound();
        switch (a) {
            case "v1": return apiV1(r, s.subList(1, s.size()));
            case "me": return ok(thing("t2", d.userJson(need(r), r.me)));
            case "info": return info(r, r.p.getOrDefault("id", ""));
            case "morechildren": return moreChildren(r);
            case "multi": return multis(r, s.subList(1, s.size()));
            case "flairselector": case "link_flair_v2": case "link_flair": {
                Sub sub = d.sub(r.p.get("r"));
                if (sub == null) return notFound();
                return a.equals("flairselector") ? flairSelector(r, sub) : linkFlairs(sub);
            }
        }
        if (!r.method.equals("POST")) return error(405, "Method Not Allowed");
        User me = need(r);
        switch (a) {
            case "vote": return vote(r, me);
            case "save": case "unsave": return save(r, me, a.equals("save"));
            case "hide": case "unhide": return hide(r, me, a.equals("hide"));
            case "subscribe": return subscribe(r, me);
            case "submit": return submit(r, null);
            case "comment": return comment(r, me);
            case "editusertext": return edit(r, me);
            case "del": return delete(r, me);
            case "report": return report(r);
            case "compose": return compose(r, me);
            case "read_all_messages": {
                for (Msg m : d.messages.values()) if (m.to.equalsIgnoreCase(me.name)) m.isNew = false;
                for (Cmt c : d.comments.values()) if (d.recipients(c).contains(me)) me.read.add(c.fullname());
                return ok(new JSONObject());
            }
            case "block_user": return block(r, me);
            case "store_visits": {
                for (String l : r.p.getOrDefault("links", "").split(",")) if (!l.isBlank()) me.storeVisits.add(l.trim());
                return ok(new JSONObject());
            }
        }
        return notFound();
    }

    private Resp apiV1(Req r, List<String> s) {
        String a = at(s, 0), b = at(s, 1);
        if ("me".equals(a)) {
            User me = need(r);
            if (b == null) return ok(d.userJson(me, me));
            if (b.equals("friends")) return at(s, 2) == null ? userList(me.friends) : friend(r, me, at(s, 2));
            if (b.equals("blocked")) return userList(me.blocked);
            if (b.equals("trophies")) return trophies(me);
        }
        if ("user".equals(a) && "trophies".equals(at(s, 2))) {
            User u = d.user(b);
            return u == null ? notFound() : trophies(u);
        }
        return notFound();
    }

    private Resp friend(Req r, User me, String name) {
        User u = d.user(name);
        if (u == null)
            return new Resp(400, obj("fields", list1("name"), "explanation", "that user doesn't exist",
                    "message", "Bad Request", "reason", "USER_DOESNT_EXIST"));
        String key = u.name.toLowerCase();
        Object named = r.json == null ? null : r.json.get("name");
        if (named != null && !u.name.equalsIgnoreCase(named.toString())) return error(400, "Bad Request");
        switch (r.method) {
            case "PUT":
                if (u == me) return new Resp(400, obj("fields", list1("name"), "explanation", "you can't add yourself as a friend",
                        "message", "Bad Request", "reason", "CANT_FRIEND_SELF"));
                me.friends.putIfAbsent(key, ForumData.now());
                break;
            case "DELETE":
                if (me.friends.remove(key) == null) return new Resp(400, obj("fields", list1("id"),
                        "explanation", "that user is not a friend", "message", "Bad Request", "reason", "NOT_FRIEND"));
                return new Resp(204, null);
            default:
                if (!me.friends.containsKey(key)) return new Resp(400, obj("fields", list1("id"),
                        "explanation", "that user is not a friend", "message", "Bad Request", "reason", "NOT_FRIEND"));
        }
        return ok(obj("date", me.friends.get(key), "rel_id", "r9_" + u.id, "name", u.name, "id", u.fullname()));
    }

    private Resp multis(Req r, List<String> s) {
        String a = at(s, 0);
        List<Multi> list = new ArrayList<>();
        if ("mine".equals(a)) {
            User me = need(r);
            for (Multi m : d.multis) if (m.owner.equalsIgnoreCase(me.name)) list.add(m);
        } else if ("user".equals(a)) {
            if (d.user(at(s, 1)) == null) return notFound();
            if ("m".equals(at(s, 2))) {
                Multi m = findMulti(at(s, 1), at(s, 3));
                return m == null ? notFound() : ok(thing("LabeledMulti", d.multiJson(m)));
            }
            for (Multi m : d.multis) if (m.owner.equalsIgnoreCase(at(s, 1))) list.add(m);
        } else return notFound();
        JSONArray out = new JSONArray();
        for (Multi m : list) out.add(thing("LabeledMulti", d.multiJson(m)));
        return ok(out);
    }

    private Object target(Req r, String param) {
        Object t = d.thing(r.p.get(param));
        if (t == null) throw new Fail(404, "Not Found");
        return t;
    }

    private Resp vote(Req r, User me) {
        Object t = target(r, "id");
        int dir = num(r.p.get("dir"), 99);
        if (dir < -1 || dir > 1 || t instanceof Msg) return error(400, "Bad Request");
        Post post = t instanceof Post ? (Post) t : ((Cmt) t).post;
        if (post.archived)
            return new Resp(400, obj("json", obj("errors", list1(err("TOO_OLD", "that's a piece of history now; it's too late to vote", "id")))));
        d.vote(me, fullname(t), dir);
        return ok(new JSONObject());
    }

    private Resp save(Req r, User me, boolean save) {
        Object t = target(r, "id");
        if (t instanceof Msg) return error(400, "Bad Request");
        if (save) me.saved.put(fullname(t), ForumData.now()); else me.saved.remove(fullname(t));
        return ok(new JSONObject());
    }

    private Resp hide(Req r, User me, boolean hide) {
        for (String id : r.p.getOrDefault("id", "").split(",")) {
            if (!(d.thing(id.trim()) instanceof Post)) return error(400, "Bad Request");
            me.hidden.remove(id.trim());
            if (hide) me.hidden.add(id.trim());
        }
        return ok(new JSONObject());
    }

    private Resp subscribe(Req r, User me) {
        String action = r.p.getOrDefault("action", "");
        if (!action.equals("sub") && !action.equals("unsub")) return error(400, "Bad Request");
        List<String> names = new ArrayList<>();
        for (String k : new String[]{"sr", "sr_name"})
            for (String n : r.p.getOrDefault(k, "").split(",")) if (!n.isBlank()) names.add(n.trim());
        if (names.isEmpty() && r.p.get("r") != null) names.add(r.p.get("r"));
        if (names.isEmpty()) return error(400, "Bad Request");
        List<Sub> subs = new ArrayList<>();
        for (String n : names) {
            Sub s = d.sub(n);
            if (s == null) return notFound();
            subs.add(s);
        }
        for (Sub s : subs) if (action.equals("sub")) me.subs.add(s.name.toLowerCase()); else me.subs.remove(s.name.toLowerCase());
        return ok(new JSONObject());
    }

    /**
     * Rate limiting is a countdown of refusals, not a time window: while rateLimitCount is
     * positive, each submit, comment or compose is refused and lowers it by one. The reddit API
     * limits by elapsed time instead.
     */
    private boolean rateLimited() {
        if (rateLimitCount <= 0) return false;
        rateLimitCount--;
        return true;
    }

    private Resp rateLimitAnswer() {
        // rateLimitSeconds is only reported back, rounded to whole minutes with a floor of 1. For
        // example, 90 seconds gives 2 minutes and 20 seconds gives 1. Nothing here waits for that
        // time to pass before accepting posts again.
        long minutes = Math.max(1, Math.round(rateLimitSeconds / 60));
        return ok(obj("json", obj("ratelimit", rateLimitSeconds, "errors", list1(err("RATELIMIT",
                "Looks like you've been doing that a lot. Take a break for " + minutes + " minutes before trying again.",
                "ratelimit")))));
    }

    private Resp submit(Req r, String srFromPath) {
        User me = need(r);
        if (!r.method.equals("POST")) return error(405, "Method Not Allowed");
        if (rateLimited()) return rateLimitAnswer();
        String srName = r.p.getOrDefault("sr", srFromPath == null ? "" : srFromPath).trim();
        if (srName.startsWith("/r/") || srName.startsWith("r/")) srName = srName.replaceFirst("^/?r/", "");
        Sub sub = d.sub(srName);
        String title = r.p.getOrDefault("title", "").trim(), text = r.p.getOrDefault("text", "");
        String url = r.p.getOrDefault("url", "").trim();
        String kind = r.p.getOrDefault("kind", url.isEmpty() ? "self" : "link");
        JSONArray errors = new JSONArray();
        if (srName.isEmpty()) errors.add(err("SUBREDDIT_REQUIRED", "you must specify a subreddit", "sr"));
        else if (sub == null) errors.add(err("SUBREDDIT_NOEXIST", "Hmm, that community doesn't exist. Try checking the spelling.", "sr"));
        if (title.isEmpty()) errors.add(err("NO_TEXT", "we need something here", "title"));
        else if (title.length() > 300) errors.add(err("TOO_LONG", "this is too long (max: 300)", "title"));
        Post parent = null;
        if (kind.equals("crosspost")) {
            Object t = d.thing(r.p.get("crosspost_fullname"));
            if (t instanceof Post) parent = (Post) t;
            else errors.add(err("INVALID_CROSSPOST_THING", "that isn't a valid post to crosspost", "crosspost_fullname"));
        } else if (!kind.equals("self")) {
            if (!Set.of("link", "image", "video", "videogif").contains(kind)) errors.add(err("INVALID_OPTION", "that option is not valid", "kind"));
            else if (url.isEmpty()) errors.add(err("NO_URL", "a url is required", "url"));
            else if (!url.matches("(?i)https?://[^\\s/$.?#][^\\s]*")) errors.add(err("BAD_URL", "you should check that url", "url"));
            else if (sub != null && !"true".equals(r.p.get("resubmit"))) {
                String u = url;
                if (d.posts.values().stream().anyMatch(p -> p.sub == sub && !p.deleted && u.equals(p.url)))
                    errors.add(err("ALREADY_SUB", "that link has already been submitted", "url"));
            }
        }
        if (sub != null && kind.equals("self") && sub.submissionType.equals("link"))
            errors.add(err("NO_SELFS", "This community doesn't allow text posts.", "sr"));
        if (sub != null && !kind.equals("self") && sub.submissionType.equals("self"))
            errors.add(err("NO_LINKS", "This community only allows text posts.", "sr"));
        if (!errors.isEmpty()) return jsonErrors(errors.toArray());
        Post p = new Post();
        p.id = d.newId("n");
        p.sub = sub; p.author = me.name; p.title = title; p.created = ForumData.now(); p.ups = 0;
        p.over18 = "true".equals(r.p.get("nsfw")) || sub.over18;
        p.spoiler = "true".equals(r.p.get("spoiler"));
        d.posts.put(p.id, p);
        if (parent != null) {
            p.crosspostOf = parent.id; p.url = parent.url; p.domain = parent.domain; p.postHint = parent.postHint;
            p.preview = parent.preview; p.thumbnail = parent.thumbnail;
        } else {
            d.setContent(p, kind.equals("video") || kind.equals("videogif") ? "link" : kind, text, url, null);
            if (p.preview == null && p.postHint.equals("image")) p.preview = d.preview(url);
        }
        if (r.p.get("flair_id") != null || r.p.get("flair_text") != null)
            d.setFlair(p, r.p.get("flair_id"), emptyToNull(r.p.get("flair_text")));
        d.vote(me, p.fullname(), 1);
        return ok(obj("json", obj("errors", new JSONArray(), "data", obj("url", "https://www.reddit.com" + p.permalink(),
                "drafts_count", 0, "id", p.id, "name", p.fullname()))));
    }

    private Resp comment(Req r, User me) {
        if (rateLimited()) return rateLimitAnswer();
        Object t = d.thing(r.p.get("thing_id"));
        String text = r.p.getOrDefault("text", "");
        if (t == null) return jsonErrors(err("NO_THING_ID", "that thing doesn't exist", "parent"));
        if (text.isBlank()) return jsonErrors(err("NO_TEXT", "we need something here", "text"));
        if (t instanceof Msg) {
            Msg parent = (Msg) t;
            Msg m = new Msg();
            m.id = d.newId("q");
            m.from = me.name;
            m.to = parent.from.equalsIgnoreCase(me.name) ? parent.to : parent.from;
            Msg root = parent.first == null ? parent : d.messages.get(parent.first.substring(3));
            m.subject = root.subject.startsWith("re: ") ? root.subject : "re: " + root.subject;
            m.body = text; m.created = ForumData.now(); m.isNew = true;
            m.parent = parent.fullname(); m.first = root.fullname();
            d.messages.put(m.id, m);
            return ok(obj("json", obj("errors", new JSONArray(), "data", obj("things", list1(thing("t4", d.messageJson(m, me, null)))))));
        }
        Post post = t instanceof Post ? (Post) t : ((Cmt) t).post;
        if (post.deleted || (t instanceof Cmt && ((Cmt) t).deleted))
            return jsonErrors(err("DELETED_COMMENT", "that comment has been deleted", "parent"));
        if (post.archived) return jsonErrors(err("TOO_OLD", "that's a piece of history now; it's too late to reply to it", "parent"));
        if (post.locked) return jsonErrors(err("THREAD_LOCKED", "Comments are locked.", "parent"));
        Cmt c = new Cmt();
        c.id = d.newId("k");
        c.post = post; c.author = me.name; c.body = text; c.parent = fullname(t); c.created = ForumData.now(); c.ups = 0;
        d.comments.put(c.id, c);
        d.vote(me, c.fullname(), 1);
        return ok(obj("json", obj("errors", new JSONArray(), "data", obj("things", list1(thing("t1", d.commentJson(c, me, depthOf(c), null)))))));
    }

    private Resp edit(Req r, User me) {
        Object t = d.thing(r.p.get("thing_id"));
        String text = r.p.getOrDefault("text", "");
        if (t == null) return jsonErrors(err("NO_THING_ID", "that thing doesn't exist", "thing_id"));
        if (!me.name.equalsIgnoreCase(t instanceof Post ? ((Post) t).author : t instanceof Cmt ? ((Cmt) t).author : null))
            return jsonErrors(err("NOT_AUTHOR", "you can't edit that", "thing_id"));
        if (t instanceof Post) {
            Post p = (Post) t;
            if (!p.self || p.deleted) return jsonErrors(err("NOT_AUTHOR", "you can't edit that", "thing_id"));
            p.selftext = text;
            p.edited = ForumData.now();
            return ok(obj("json", obj("errors", new JSONArray(), "data", obj("things", list1(thing("t3", d.linkJson(p, me)))))));
        }
        Cmt c = (Cmt) t;
        if (c.deleted) return jsonErrors(err("DELETED_COMMENT", "that comment has been deleted", "thing_id"));
        if (text.isBlank()) return jsonErrors(err("NO_TEXT", "we need something here", "text"));
        c.body = text;
        c.edited = ForumData.now();
        return ok(obj("json", obj("errors", new JSONArray(), "data", obj("things", list1(thing("t1", d.commentJson(c, me, depthOf(c), null)))))));
    }

    private Resp delete(Req r, User me) {
        Object t = target(r, "id");
        if (t instanceof Post && ((Post) t).author.equalsIgnoreCase(me.name)) ((Post) t).deleted = true;
        else if (t instanceof Cmt && ((Cmt) t).author.equalsIgnoreCase(me.name)) ((Cmt) t).deleted = true;
        else return error(403, "Forbidden");
        return ok(new JSONObject());
    }

    private Resp report(Req r) {
        Object t = target(r, "thing_id");
        String reason = firstNonEmpty(r.p.get("reason"), r.p.get("other_reason"), r.p.get("rule_reason"),
                r.p.get("site_reason"), r.p.get("custom_text"));
        if (reason == null) return jsonErrors(err("NO_TEXT", "we need something here", "reason"));
        if (t instanceof Post) ((Post) t).reports.add(reason);
        else if (t instanceof Cmt) ((Cmt) t).reports.add(reason);
        else return error(400, "Bad Request");
        return ok(obj("json", obj("errors", new JSONArray())));
    }

    private Resp compose(Req r, User me) {
        if (rateLimited()) return rateLimitAnswer();
        String to = r.p.getOrDefault("to", "").trim().replaceFirst("^/?u(ser)?/", "");
        String subject = r.p.getOrDefault("subject", "").trim(), text = r.p.getOrDefault("text", "");
        User u = d.user(to);
        JSONArray errors = new JSONArray();
        if (to.isEmpty()) errors.add(err("NO_USER", "please enter a username", "to"));
        else if (u == null || u.suspended) errors.add(err("USER_DOESNT_EXIST", "that user doesn't exist", "to"));
        else if (u.blocked.containsKey(me.name.toLowerCase())) errors.add(err("NOT_WHITELISTED_BY_USER_MESSAGE", "You can't send a message to that user.", "to"));
        if (subject.isEmpty()) errors.add(err("NO_SUBJECT", "please enter a subject", "subject"));
        else if (subject.length() > 100) errors.add(err("TOO_LONG", "this is too long (max: 100)", "subject"));
        if (text.isBlank()) errors.add(err("NO_TEXT", "we need something here", "text"));
        if (!errors.isEmpty()) return jsonErrors(errors.toArray());
        Msg m = new Msg();
        m.id = d.newId("q");
        m.from = me.name; m.to = u.name; m.subject = subject; m.body = text; m.created = ForumData.now(); m.isNew = true;
        d.messages.put(m.id, m);
        return ok(obj("json", obj("errors", new JSONArray(), "data", obj("things", list1(thing("t4", d.messageJson(m, me, null)))))));
    }

    private Resp block(Req r, User me) {
        User u = null;
        String id = r.p.get("account_id");
        if (id != null) for (User x : d.users.values()) if (x.fullname().equals(id) || x.id.equals(id)) u = x;
        if (u == null) u = d.user(r.p.get("name"));
        if (u == null) return error(400, "USER_DOESNT_EXIST");
        if (u == me) return error(400, "CANT_BLOCK_SELF");
        me.blocked.put(u.name.toLowerCase(), ForumData.now());
        me.friends.remove(u.name.toLowerCase());
        return ok(obj("date", me.blocked.get(u.name.toLowerCase()), "icon_img", u.icon, "id", u.fullname(), "name", u.name));
    }

    // ---------------------------------------------------------------- helpers

    private static User need(Req r) {
        if (r.me == null) throw new Fail(403, "Forbidden");
        return r.me;
    }

    static Resp ok(Object body) { return new Resp(200, body); }

    static Resp error(int status, String message) { return new Resp(status, obj("message", message, "error", status)); }

    static Resp notFound() { return error(404, "Not Found"); }

    static JSONArray err(String code, String message, String field) {
        JSONArray a = new JSONArray();
        a.add(code); a.add(message); a.add(field);
        return a;
    }

    static Resp jsonErrors(Object... errors) {
        JSONArray a = new JSONArray();
        a.addAll(Arrays.asList(errors));
        return ok(obj("json", obj("errors", a)));
    }

    static String at(List<String> s, int i) { return i < s.size() ? s.get(i) : null; }

    static String emptyToNull(String s) { return s == null || s.isEmpty() ? null : s; }

    static String firstNonEmpty(String... v) {
        for (String s : v) if (s != null && !s.isBlank()) return s;
        return null;
    }
}
