package app.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Pair;

import appcheck.AppCheckClient;
import appcheck.AppCheckResult;

import com.google.android.gms.internal.measurement.f1_2;
import com.google.android.gms.internal.measurement.s0_2;
import com.google.android.gms.internal.measurement.z0_2;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.elneren.nfr.NfRApplication;
import com.elneren.nfr.apis.reddit.things.Account;
import com.elneren.nfr.apis.reddit.things.Award;
import com.elneren.nfr.apis.reddit.things.Comment;
import com.elneren.nfr.apis.reddit.things.Link;
import com.elneren.nfr.apis.reddit.things.Message;
import com.elneren.nfr.apis.reddit.things.Subreddit;

import billing.AppConfig;

import app.errors.ApiException;
import app.errors.ApiUnavailableException;
import app.errors.BadRequestException;
import app.errors.TokenException;

import json.JsonArray;
import json.JsonObject;

import app.listeners.TaskFailureListener;

import parser.JsonParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ExecutionException;

/**
 * Static helpers that talk to the Reddit API over blocking HttpURLConnection calls, with a 15
 * second connect timeout and a 15 second read timeout. None of them may run on the main thread.
 * The comments list is shared by getComments, loadMoreChildren and flattenComments, and it is
 * cleared at the start of each load.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public abstract class RedditApi {

    //Flattened list of comments shared by the comment loaders
    public static LinkedList<Comment> comments = new LinkedList<Comment>();

    /**
     * Submit a new link or text post.
     *
     * @param kind       Post type can be 'link' or 'self'
     * @param title      The title of the post
     * @param subreddit  The name of a reddit
     * @param content    The URL to the article you want to submit or the article body of a text submission
     * @param descriptor Array with the flair text at [0] and the flair id at [1]
     * @param nsfw       Flag the post with the nsfw tag?
     * @param spoiler    Set the post as a spoiler?
     * @return the body of the response
     */
    public static JsonObject submitPost(String kind, String title, String subreddit, String content, String[] descriptor, boolean nsfw, boolean spoiler) {

        // All failures, including token and rate-limit errors, collapse into a null return. A 204
        // or an empty body also gives null.
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("api_type", "json"));
        params.add(new Pair<>("sr", subreddit));
        params.add(new Pair<>("title", title));
        if (descriptor != null) {
            // A non-null descriptor must hold at least two entries. A null flair text or id makes
            // the request fail inside encodeForm, and the result is null.
            params.add(new Pair<>("flair_text", descriptor[0]));
            params.add(new Pair<>("flair_id", descriptor[1]));
        }
        if (nsfw) {
            params.add(new Pair<>("nsfw", "true"));
        }
        if (spoiler) {
            params.add(new Pair<>("spoiler", "true"));
        }

        // Any kind other than "link" or "self" sends no kind, url or text parameter.
        if ("link".equals(kind)) {
            params.add(new Pair<>("kind", "link"));
            params.add(new Pair<>("url", content));
            params.add(new Pair<>("resubmit", "true"));

        } else if ("self".equals(kind)) {
            params.add(new Pair<>("kind", "self"));
            params.add(new Pair<>("text", content));
        }
        params.add(new Pair<>("sendreplies", "true"));

        try {
            JsonObject response = RedditApi.postJson("/api/submit", 0, params);
            return response;
        } catch (ApiException e) {
            return null;
        }
    }

    /**
     * Post a comment on a link
     *
     * @param fullPostId The fullpost of a post
     * @param comment    The comment text
     * @return the body of the response
     */
    public static JsonObject postComment(String fullPostId, String comment) {

        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("thing_id", fullPostId));
        params.add(new Pair<>("text", comment));
        params.add(new Pair<>("api_type", "json"));

        JsonObject response = null;
        try {
            response = RedditApi.postJson("/api/comment", 0, params);
        } catch (ApiException e) {
            return null;
        }
        return response;
    }

    /**
     * Edit a posts's self text or a comment
     *
     * @param fullPostId The fullpost of a post
     * @param text       The new text
     * @return the body of the response
     */
    public static JsonObject editUserText(String fullPostId, String text) {

        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("thing_id", fullPostId));
        params.add(new Pair<>("text", text));
        params.add(new Pair<>("api_type", "json"));

        JsonObject response = null;
        try {
            response = RedditApi.postJson("/api/editusertext", 0, params);
        } catch (ApiException e) {
            return null;
        }
        return response;
    }

    /**
     * Post a reply to a comment or post
     *
     * @param fullPostId The fullpost id of a post
     * @param comment    The comment text
     * @return the body of the response
     */
    public static JsonObject postCommentReply(String fullPostId, String comment) {

        ArrayList<Pair<String, String>> params = new ArrayList<>();
        // The request is identical to postComment; the parent type is decided by the fullname
        // passed in.
        params.add(new Pair<>("thing_id", fullPostId));
        params.add(new Pair<>("text", comment));
        params.add(new Pair<>("api_type", "json"));

        JsonObject response = null;
        try {
            response = RedditApi.postJson("/api/comment", 0, params);
        } catch (ApiException e) {
            return null;
        }
        return response;
    }

    /**
     * Block a user
     *
     * @param userFullName Account id of the user
     * @param userName     Username of the account
     */
    public static void blockUser(String userFullName, String userName) {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("account_id", userFullName));
        params.add(new Pair<>("name", userName));
        params.add(new Pair<>("api_type", "json"));
        // Failures are ignored, so the caller gets no signal whether the block took effect.
        try {
            postJson("/api/block_user", 0, params);
        } catch (ApiException e) {

        }
    }

    /**
     * Send a message from the logged-in user to a user
     *
     * @param to      Username of an account
     * @param subject Needs no explanation!
     * @param body    The message body
     * @return the body of the response
     */
    public static JsonObject sendMessage(String to, String subject, String body) {

        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("text", body));
        params.add(new Pair<>("subject", subject));
        params.add(new Pair<>("to", to));
        // thing_id is always sent, but empty.
        params.add(new Pair<>("thing_id", ""));
        params.add(new Pair<>("api_type", "json"));

        JsonObject response = null;
        try {
            response = RedditApi.postJson("/api/compose", 0, params);
        } catch (ApiException e) {
            return null;
        }
        return response;
    }

    /**
     * Sends a DELETE request to the given uri.
     *
     * @param attempt Amount of times this method was previously called to retry with a new access token
     * @param uri     The uri to send the request to
     * @return the body of the response
     */
    public static JsonObject sendDelete(int attempt, String uri)
            throws ApiException {

        String apiPrefix = "https://www.reddit.com";

        // A session with a username always targets the OAuth host. Anonymous requests go to the
        // public host.
        if (SessionManager.getInstance().username != null) {
            apiPrefix = "https://oauth.reddit.com";
        }

        //Relative uri: prefix it with the api host
        if (uri.startsWith("/")) {
            // Absolute URIs are used as given. A recursive retry passes the already prefixed URI,
            // so it is not prefixed twice.
            uri = apiPrefix + uri;
        }
        logSelectContent("DELETE", uri);

        InputStream in = null;

        try {
            URL url = new URL(Hosts.map(uri));
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod("DELETE");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("User-Agent", AppConfig.getUserAgent());
            if (AppConfig.oauthEnabled) {

                // The bearer token is attached only when OAuth is enabled, the user is logged in
                // and the URL targets the OAuth host. Absolute URLs to other hosts never receive
                // it.
                if (SessionManager.getInstance().isLoggedIn() && uri.contains("https://oauth.reddit.com")) {
                    //Only sent to oauth.reddit.com
                    urlConnection.setRequestProperty("Authorization", "bearer " + SessionManager.getInstance().authToken);
                }
            }

            //do the actual request
            urlConnection.connect();
            int statusCode = urlConnection.getResponseCode();
            String message = urlConnection.getResponseMessage();
            if (message == null) {
                message = "Reddit returned no data";
            }
            // The 204 check comes after the non-2xx check, because 204 passes that check and would
            // otherwise fall through to reading an empty stream.
            if (statusCode == 401) {
                //Let's try to fetch a new access token

                if (refreshAccessToken()) {
                    if (attempt > 2) {
                        //Give up after three retries
                        throw new TokenException(message);
                    }
                    //Try again with the new token
                    return sendDelete(attempt + 1, uri);
                } else {
                    throw new TokenException(message);
                }
            } else if (statusCode == 429) {
                throw new ApiUnavailableException(message);
            } else if (statusCode / 100 != 2) {
                throw new ApiException(message);
            } else if (statusCode == 204) {
                //We are fine, we'll get a nice No Content thus we simply return null
                return null;
            }

            in = urlConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in,
                    StandardCharsets.UTF_8));
            // Only the first line of the body is parsed.
            String line = reader.readLine();
            reader.close();

            if (line != null && line.length() > 0) {

                JsonParser jsonParser = new JsonParser();
                Object o;
                try {
                    o = jsonParser.parse(line);
                } catch (Exception e) {
                    return null;
                }

                // An empty object is reported as null. A scalar JSON value is also dropped, unlike
                // in getJson.
                if (o != null && !o.toString().equalsIgnoreCase("{}")) {

                    if (o instanceof JsonObject) {
                        return (JsonObject) o;
                    } else if (o instanceof JsonArray) {
                        JsonObject wrapperObject = new JsonObject();
                        wrapperObject.put("array", (JsonArray) o);
                        return wrapperObject;
                    }
                }
            }
            return null;

        } catch (NullPointerException e) {
            return null;
        } catch (IllegalStateException e) {
            return null;
        } catch (UnsupportedEncodingException e) {
            return null;
        } catch (IOException e) {
            // Timeouts arrive as IOException, so a stalled request returns null rather than
            // throwing.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

    }

    /**
     * Get a listing of links on search term
     *
     * @param searchTerm The search term
     * @return a LinkedList containing Link objects
     */
    public static LinkedList searchLinks(String searchTerm, String sort, String t, String after) throws BadRequestException, TokenException {
        LinkedList<Link> result = new LinkedList();

        StringBuilder url = new StringBuilder("/search.json?q=");
        try {
            // UTF-8 is always supported, so the raw term is never sent in practice.
            searchTerm = URLEncoder.encode(searchTerm, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
        }
        url.append(searchTerm);
        url.append("&sort=");
        url.append(sort);
        url.append("&t=");
        url.append(t);
        if (after != null)
            url.append("&after=").append(after);

        JsonObject dataset = RedditApi.getJson(0, url.toString());
        if (dataset == null) {
            return null;
        } else {
            try {
                JsonObject data = (JsonObject) dataset.get("data");
                JsonArray array = (JsonArray) data.get("children");
                // Children are not filtered by kind, so every entry is parsed as a Link. Any entry
                // that fails makes the whole result null.
                for (int i = 0; i < array.size(); i++) {
                    data = (JsonObject) array.get(i);
                    JsonObject linkData = (JsonObject) data.get("data");
                    Link link = new Link(linkData);
                    result.add(link);
                }
            } catch (Exception e) {
                return null;
            }
        }
        return result;
    }

    /**
     * Performs a GET and returns the parsed body. A top-level array is wrapped under "array", and
     * any other value is wrapped as a string under "response". Only TokenException and
     * BadRequestException reach the caller; every other failure ends in null.
     */
    public static JsonObject getJson(int attempt, String uri)
            throws BadRequestException, TokenException {
        String apiPrefix = "https://www.reddit.com";

        if (SessionManager.getInstance().username != null) {
            apiPrefix = "https://oauth.reddit.com";
        }

        //Relative uri: prefix it with the api host
        if (uri.startsWith("/")) {
            uri = apiPrefix + uri;
        }
        logSelectContent("GET", uri);

        InputStream in = null;

        try {
            URL url = new URL(Hosts.map(uri));
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);

            urlConnection.setRequestProperty("User-Agent", AppConfig.getUserAgent());
            if (AppConfig.oauthEnabled) {

                if (SessionManager.getInstance().isLoggedIn() && uri.contains("https://oauth.reddit.com")) {
                    //Only sent to oauth.reddit.com
                    urlConnection.setRequestProperty("Authorization", "bearer " + SessionManager.getInstance().authToken);
                }
            }

            //do the actual request
            urlConnection.connect();
            int statusCode = urlConnection.getResponseCode();
            String message = urlConnection.getResponseMessage();
            if (message == null) {
                message = "Reddit returned no data";
            }
            if (statusCode == 401) {
                //Let's try to fetch a new access token
                if (refreshAccessToken()) {
                    // attempt counts up from 0, so the first call sends the request, and retries 1
                    // to 3 follow only after each refresh succeeds. The refresh still runs before
                    // the cap throws.
                    if (attempt > 2) {
                        //Give up after three retries
                        throw new TokenException(message);
                    }
                    //Try again with the new token
                    return getJson(attempt + 1, uri);
                } else {
                    throw new TokenException("Unable to renew access_token");
                }
            } else if (statusCode == 429) {
                // This exception, and the ApiException below, are thrown inside the try and caught
                // by the generic Exception handler. Callers therefore see null for a 429 or a
                // non-2xx status unless the exception is a TokenException or a
                // BadRequestException.
                throw new ApiUnavailableException(message);
            } else if (statusCode / 100 != 2) {
                throw new ApiException(message);
            }
            //returned a 2xx
            in = urlConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in,
                    StandardCharsets.UTF_8));
            // Only the first line of the body is parsed. The responses are expected to arrive as
            // one line of JSON; anything after the first line break is ignored.
            String line = reader.readLine();
            reader.close();

            if (line != null && line.length() > 0) {
                Object o = new JsonParser().parse(line);
                // An empty object counts as no data, so callers get null rather than an empty
                // JsonObject.
                if (o != null && !o.toString().equalsIgnoreCase("{}")) {
                    if (o instanceof JsonObject) {
                        return (JsonObject) o;
                    } else if (o instanceof JsonArray) {
                        JsonObject wrapperObject = new JsonObject();
                        wrapperObject.put("array", (JsonArray) o);
                        return wrapperObject;
                    } else {
                        // Unlike the other request methods, a scalar JSON value is not dropped
                        // here. It is returned as its string form under "response".
                        JsonObject wrapperObject = new JsonObject();
                        wrapperObject.put("response", o.toString());
                        return wrapperObject;
                    }
                }
            }
            return null;

        } catch (NullPointerException e) {
            return null;
        } catch (TokenException e) {
            throw e;
        } catch (BadRequestException e) {
            throw e;
        } catch (Exception e) {
            // JSON parse errors and timeouts land here as well, because the parse above is not
            // wrapped separately.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Get a Subreddit object of the specified name
     *
     * @param name Name of the subreddit
     * @return a Subreddit object
     */
    public static Subreddit getSubreddit(String name) {
        JsonObject o = null;
        try {
            o = getJson(0, "/r/" + name + "/about/.json");
        } catch (ApiException e) {
            // Token errors are swallowed, so an unknown subreddit and a failed request both return
            // null.
            o = null;
        }
        if (o != null) {
            try {
                String kind = (String) o.get("kind");
                // Only a "t5" response is accepted, so another kind returns null.
                if (kind != null && kind.equals("t5")) {
                    JsonObject data = (JsonObject) o.get("data");
                    if (data != null) {
                        Subreddit subreddit = new Subreddit(data);
                        return subreddit;
                    }
                }
            } catch (Exception e) {

            }
        }
        return null;
    }

    /**
     * Get an Account object of the specified name
     *
     * @param name Name of the account
     * @return a Account object
     */
    public static Account getAccount(String name) throws BadRequestException, TokenException {
        // Token and bad-request errors propagate to the caller. A missing data object returns
        // null.
        JsonObject o = RedditApi.getJson(0, "/user/" + name + "/about.json");

        if (o != null) {
            JsonObject dataArray = (JsonObject) o.get("data");
            if (dataArray != null) {
                Account account = new Account(dataArray);
                return account;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Fetches the comments of a link as a flattened list
     */
    public static LinkedList getComments(Link link, String parentID, String context, String sortOrder)
            throws BadRequestException, TokenException {
        //Clear the list
        if (comments.size() > 0) {
            // The list is shared and reused. A list returned by an earlier call to this method or
            // to loadMoreChildren is emptied here as well.
            comments.clear();
        }

        // For example, subreddit "pics", id "abc", no parent, no context and sort "top" give
        // "/r/pics/comments/abc/z/.json?sort=top&always_show_media=1&profile_img=true".
        StringBuilder commentUrl = new StringBuilder();
        if (link.subreddit != null) {
            commentUrl.append("/r/").append(link.subreddit.trim());
        }
        commentUrl.append("/comments/").append(link.id);
        if (parentID == null) {
            commentUrl.append("/z");
        } else {
            commentUrl.append("/").append(parentID);
        }
        if (context != null) {
            commentUrl.append("/").append(context);
        }
        commentUrl.append("/.json?sort=").append(sortOrder);
        if (context != null) {
            commentUrl.append("&context=3");
        }
        commentUrl.append("&always_show_media=1&profile_img=true");

        JsonObject dataset = RedditApi.getJson(0, commentUrl.toString());
        if (dataset == null) {
            return new LinkedList<>();
        } else {
            try {
                //The second element holds the comment listing
                JsonArray replyList = (JsonArray) dataset.get("array");

                // getJson wraps a top-level array under "array". Index 0 is not read here.
                JsonObject commentDataSet = (JsonObject) replyList.get(1);
                JsonObject data = (JsonObject) commentDataSet.get("data");
                JsonArray commentArray = (JsonArray) data.get("children");
                for (int j = 0; j < commentArray.size(); j++) {
                    JsonObject comment = (JsonObject) commentArray.get(j);
                    // flattenComments returns the same static list it appends to, so this
                    // assignment never swaps the list.
                    comments = flattenComments((String) comment.get("kind"), (JsonObject) comment.get("data"), null);
                }
            } catch (Exception e) {
                // A fresh empty list is returned on failure, but the shared list keeps whatever
                // was flattened before the error.
                return new LinkedList<>();
            }
        }
        return comments;
    }

    /***
     * Get a list of more comments loaded for the morecomments. Called by 'load more comments' entry in a tree.
     *
     * @param link          Link to load more children from
     * @param moreChildren  Ids of the children to load
     * @param parentComment Comment the loaded children are added to
     * @param sortOrder     The sort order
     * @return a new tree of comments
     */
    public static LinkedList loadMoreChildren(Link link, JsonArray moreChildren, Comment parentComment, String sortOrder) {
        // Returns early before the shared list is cleared, so an empty request leaves earlier
        // results intact.
        if (moreChildren.size() == 0) {
            return new LinkedList();
        }
        if (comments.size() > 0) {
            //Clear the list
            comments.clear();
        }

        // Each id is followed by an encoded comma, and the last three characters are cut off
        // afterwards. For example, ["a1", "b2"] gives "a1%2Cb2%2C" and then "a1%2Cb2". The empty
        // check above keeps the length at least three.
        StringBuilder children = new StringBuilder();
        //Join the ids with url encoded commas
        for (Object comment : moreChildren) {
            children.append(comment);
            children.append("%2C");
        }
        //Remove last comma
        children.setLength(children.length() - 3);

        StringBuilder commentUrl = new StringBuilder();
        commentUrl.append("/api/morechildren.json?api_type=json");
        commentUrl.append("&children=").append(children.toString());
        commentUrl.append("&link_id=").append(link.name);
        commentUrl.append("&sort=").append(sortOrder);
        commentUrl.append("&always_show_media=1");
        commentUrl.append("&profile_img=true");

        JsonObject dataset;
        try {
            // Sent as a POST with no body. All parameters travel in the query string, and any
            // failure returns an empty list.
            dataset = RedditApi.postJson(commentUrl.toString(), 0, null);
        } catch (Exception e) {
            return new LinkedList<>();
        }
        if (dataset == null) {
            return new LinkedList<>();
        } else {
            JsonObject json = (JsonObject) dataset.get("json");
            JsonObject data = (JsonObject) json.get("data");
            JsonArray commentArray = (JsonArray) data.get("things");
            for (int j = 0; j < commentArray.size(); j++) {
                JsonObject temp = (JsonObject) commentArray.get(j);
                // Direct children of parentComment are attached to it by id inside
                // flattenComments. They get depth parentComment.depth + 1.
                flattenComments((String) temp.get("kind"), (JsonObject) temp.get("data"), parentComment);
            }
            //Loop over all comments to create a tree
            for (Comment comment : comments) {
                // Links each loaded comment to the first list entry whose "t1_"-prefixed id equals
                // its parentId, and sets its depth one below that entry. This is a quadratic scan
                // over the list. Entries with no parent in the list keep the placement that
                // flattenComments gave them.
                for (Comment innerComment : comments) {
                    if (comment.parentId.equals("t1_" + innerComment.id)) {
                        comment.depth = innerComment.depth + 1;
                        innerComment.replies.add(comment);
                        break;
                    }
                }
            }
        }

        return comments;
    }

    /**
     * Fetches the links of the listing at the given path
     *
     * @param limit      The amount of items to fetch
     * @param subreddit  The path of the listing
     * @param sort       The sort order
     * @param t          'hour', 'day', 'week', 'month', 'year', 'all' - only used when value of sort = 'top'
     * @param navigation The after token of the next page, or null
     * @return a LinkedList of Link objects
     */
    public static LinkedList getSubredditLinks(int limit, String subreddit, String sort, String t, String navigation)
            throws BadRequestException, TokenException {
        LinkedList<Link> result = new LinkedList();

        //Construct URL
        StringBuilder url;

        // For example, "/r/pics" with sort "new", no navigation token and limit 25 gives
        // "/r/pics/new.json?limit=25". With sort "top" and t "week" it gives
        // "/r/pics/top.json?t=week&limit=25". A trailing slash is added only when it is missing.
        url = new StringBuilder(subreddit);
        if (!subreddit.endsWith("/")) {
            url.append("/");
        }
        url.append(sort).append(".json");
        if (sort.equals("top")) {
            if (t != null) {
                url.append("?t=").append(t);
            }
            if (navigation != null) {
                url.append(t != null ? "&after=" : "?after=").append(navigation);
            }
            url.append(t != null || navigation != null ? "&limit=" : "?limit=").append(limit);

        } else {
            if (navigation != null) {
                url.append("?after=").append(navigation).append("&limit=")
                        .append(limit);
            } else {
                url.append("?limit=").append(limit);
            }
        }

        JsonObject dataset = RedditApi.getJson(0, url.toString());
        if (dataset == null) {
            return null;
        } else {
            try {
                JsonObject data = (JsonObject) dataset.get("data");
                JsonArray array = (JsonArray) data.get("children");
                for (int i = 0; i < array.size(); i++) {
                    data = (JsonObject) array.get(i);
                    String kind = (String) data.get("kind");

                    // Non-link children are skipped rather than failing the page.
                    if (kind != null && kind.equals("t3")) {

                        JsonObject linkData = (JsonObject) data.get("data");
                        Link link = new Link(linkData);
                        result.add(link);
                    }
                }
            } catch (Exception e) {
                return null;
            }
        }
        return result;

    }

    /**
     * Fetches the links of a subreddit or of the frontpage
     *
     * @param limit     The amount of items to fetch
     * @param subreddit The name of a subreddit, or 'frontpage'
     * @param sort      The sort order
     * @param t         'hour', 'day', 'week', 'month', 'year', 'all' - only used when value of sort = 'top'
     * @param after     The after token of the next page, or null
     * @return a LinkedList of Link objects
     */
    public static LinkedList getLinks(int limit, String subreddit, String sort, String t, String after)
            throws BadRequestException, TokenException {
        LinkedList<Link> result = new LinkedList();

        //Construct URL
        StringBuilder url = new StringBuilder();
        // "frontpage" matches in any letter case and maps to the root listing, e.g.
        // "/hot.json?limit=25".
        if (subreddit.equalsIgnoreCase("frontpage")) {
            url.append("/").append(sort);
        } else {
            url.append("/r/").append(subreddit).append("/").append(sort);
        }
        url.append(".json");
        if (sort.equals("top")) {
            if (t != null) {
                url.append("?t=").append(t);
            }
            if (after != null) {
                url.append(t != null ? "&after=" : "?after=").append(after);
            }
            url.append(t != null || after != null ? "&limit=" : "?limit=").append(limit);

        } else {
            if (after != null) {
                url.append("?after=").append(after).append("&limit=")
                        .append(limit);
            } else {
                url.append("?limit=").append(limit);
            }
        }

        JsonObject dataset = RedditApi.getJson(0, url.toString());
        if (dataset == null) {
            return null;
        } else {
            try {
                JsonObject data = (JsonObject) dataset.get("data");
                JsonArray array = (JsonArray) data.get("children");
                for (int i = 0; i < array.size(); i++) {
                    data = (JsonObject) array.get(i);
                    String kind = (String) data.get("kind");

                    if (kind != null && kind.equals("t3")) {

                        JsonObject linkData = (JsonObject) data.get("data");
                        Link link = new Link(linkData);
                        result.add(link);
                    }
                }
            } catch (Exception e) {
                return null;
            }
        }
        return result;

    }

    /**
     * Fetches popular subreddits
     *
     * @param after : After can be used get the next page of data
     * @return A list of subreddits
     */
    public static LinkedList<Subreddit> getPopularSubreddits(String after) throws BadRequestException, TokenException {
        LinkedList<Subreddit> results = new LinkedList<>();

        StringBuilder url = new StringBuilder();
        url.append("/subreddits/popular.json");
        // The page size is fixed at 50. Only "t5" children become Subreddit objects.
        if (after != null) {
            url.append("?after=").append(after).append("&limit=50");
        } else {
            url.append("?limit=50");
        }

        JsonObject dataset = RedditApi.getJson(0, url.toString());
        if (dataset == null) {
            return null;
        } else {
            try {
                JsonObject data = (JsonObject) dataset.get("data");
                JsonArray array = (JsonArray) data.get("children");
                for (int i = 0; i < array.size(); i++) {
                    data = (JsonObject) array.get(i);
                    String kind = (String) data.get("kind");
                    if (kind != null && kind.equals("t5")) {
                        JsonObject subredditData = (JsonObject) data.get("data");
                        Subreddit subreddit = new Subreddit(subredditData);
                        results.add(subreddit);
                    }
                }
            } catch (Exception e) {
                return null;
            }
        }
        return results;
    }

    /**
     * Helper method to construct a valid URL encoded POST form .
     *
     * @param parameters ArrayList of Pairs containing the params. key becomes parameter, value is the new value
     * @return a valid query string
     */
    public static String encodeForm(ArrayList<Pair<String, String>> parameters)
            throws UnsupportedEncodingException {
        // Builds "k1=v1&k2=v2" with keys and values UTF-8 URL-encoded. An empty list gives an
        // empty string. A null key or value makes URLEncoder throw NullPointerException.
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Pair<String, String> pair : parameters) {
            if (first) {
                first = false;

            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(pair.first, "UTF-8")).append(
                    "=");
            result.append(URLEncoder.encode(pair.second, "UTF-8"));
        }
        return result.toString();
    }

    /**
     * Search subreddits based on query
     *
     * @param query The search query
     * @return a LinkedList containing Subreddit objects
     */
    public static LinkedList searchSubreddits(String query, String after) throws BadRequestException, TokenException {
        // A null or blank query returns null without sending a request. The encoded query is
        // therefore never empty, and the search path is always appended.
        if (query == null || query.trim().length() == 0) {
            return null;
        }

        LinkedList<Subreddit> result = new LinkedList();

        //Construct URL
        StringBuilder url = new StringBuilder("/subreddits");
        try {
            query = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
        }
        if (query.length() > 0) {
            url.append("/search.json?q=");
            url.append(query);

            if (after != null) {
                url.append("&after=").append(after);
            }

            url.append("&limit=");
            url.append(100);
        }

        JsonObject dataset = RedditApi.getJson(0, url.toString());
        if (dataset == null) {
            return null;
        } else {
            try {
                JsonObject data = (JsonObject) dataset.get("data");
                JsonArray array = (JsonArray) data.get("children");
                for (int i = 0; i < array.size(); i++) {
                    data = (JsonObject) array.get(i);
                    String kind = (String) data.get("kind");
                    if (kind != null && kind.equals("t5")) {
                        JsonObject subredditData = (JsonObject) data.get("data");
                        Subreddit subreddit = new Subreddit(subredditData);
                        result.add(subreddit);
                    }
                }
            } catch (Exception e) {
                return null;
            }
        }
        return result;
    }

    /**
     * Fetches a user's / subreddit's items
     *
     * @param uri : everything after reddit.com
     * @return a LinkedList of Link, Comment and/or Message objects
     */
    public static LinkedList getFeed(String uri, String sort, String t, String after)
            throws BadRequestException, TokenException {
        LinkedList<Object> result = new LinkedList();

        //Construct URL
        StringBuilder url = new StringBuilder(uri);
        url.append(".json");
        // t is used only with sort "top". For example, sort "top", t "all" and no after token give
        // uri + ".json?sort=top&t=all&limit=50".
        if (sort != null) {
            url.append("?sort=").append(sort);
            if (sort.equals("top") && t != null) {
                url.append("&t=").append(t);
            }
            if (after != null) {
                url.append("&after=").append(after);
            }
            url.append("&limit=50");
        } else {
            if (after != null) {
                url.append("?after=").append(after).append("&limit=50");
            } else {
                url.append("?limit=50");
            }
        }

        JsonObject dataset = RedditApi.getJson(0, url.toString());
        if (dataset == null) {
            return null;
        } else {
            try {
                JsonObject data = (JsonObject) dataset.get("data");
                JsonArray array = (JsonArray) data.get("children");
                for (int i = 0; i < array.size(); i++) {
                    data = (JsonObject) array.get(i);
                    String kind = (String) data.get("kind");

                    JsonObject linkData = (JsonObject) data.get("data");

                    // t3 becomes a Link, t1 becomes a Comment at depth 0 and t4 becomes a Message.
                    // Other kinds are skipped.
                    if (kind != null) {
                        if (kind.equals("t3")) {
                            Link link = new Link(linkData);
                            result.add(link);
                        } else if (kind.equals("t1")) {
                            Comment comment = new Comment(kind, linkData, 0);
                            result.add(comment);
                        } else if (kind.equals("t4")) {
                            Message msg = new Message(linkData);
                            result.add(msg);
                        }
                    }
                }
            } catch (Exception e) {
                return null;
            }
        }
        return result;
    }

    /**
     * Gets all the awards for an account
     *
     * @param account : the account to fetch the awards for
     * @return an ArrayList of Award objects
     */
    public static ArrayList getAwards(Account account) {
        ArrayList<Award> result = new ArrayList();

        // The response is read from data.trophies, and only "t6" entries become Award objects.
        String url = "/user/" + account.name + "/trophies";

        try {

            JsonObject dataset = RedditApi.getJson(0, url);
            if (dataset == null) {
                return null;
            } else {

                JsonObject data = (JsonObject) dataset.get("data");
                JsonArray array = (JsonArray) data.get("trophies");
                for (int i = 0; i < array.size(); i++) {
                    JsonObject award = (JsonObject) array.get(i);
                    String kind = (String) award.get("kind");

                    if (kind != null && kind.equals("t6")) {
                        JsonObject linkData = (JsonObject) award.get("data");
                        Award linklinkData = new Award(linkData);
                        result.add(linklinkData);
                    }
                }
            }
        } catch (Exception e) {
            // Token and request errors from getJson are swallowed here too, so every failure is
            // reported as null.
            return null;
        }

        return result;

    }

    /**
     * Fetches a post through id
     *
     * @param linkId : Fullname of a link
     * @return the Link, or null if it was not found
     */
    public static Link getLinkById(String linkId) {
        String url = "/by_id/" + linkId + ".json";
        JsonObject dataset = null;
        try {
            dataset = RedditApi.getJson(0, url);

        } catch (ApiException e) {
        }
        if (dataset != null) {
            try {
                JsonObject data = (JsonObject) dataset.get("data");
                JsonArray array = (JsonArray) data.get("children");
                // Anything other than exactly one child, including none, yields null.
                if (array.size() == 1) {
                    JsonObject post = (JsonObject) array.get(0);
                    if (post != null) {
                        JsonObject linkData = (JsonObject) post.get("data");
                        Link link = new Link(linkData);
                        return link;
                    }
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Logs the request as an analytics select_content event, but only for logged-in users. Every
     * exception is swallowed so analytics can never stop a request.
     */
    public static void logSelectContent(String contentType, String url) {
        try {
            if (SessionManager.getInstance().isLoggedIn()) {
                //Remove all params
                if (url.contains("?")) {
                    url = url.substring(0, url.indexOf("?"));
                }
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(NfRApplication.appContext);
                String username = SessionManager.getInstance().username;
                firebaseAnalytics.setUserId(username);
                Bundle bundle = new Bundle();
                // The HTTP method goes under item_id and the query-free URL goes under
                // content_type.
                bundle.putString("item_id", contentType);
                bundle.putString("content_type", url);
                firebaseAnalytics.logEvent("select_content", bundle);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Sends a form-encoded POST and handles the status codes the same way as sendDelete. A null
     * params list sends no body at all; loadMoreChildren relies on this and passes everything in
     * the query string instead.
     */
    public static JsonObject postJson(String uri, int retry, ArrayList<Pair<String, String>> params)
            throws ApiException {
        String apiPrefix = "https://www.reddit.com";

        if (SessionManager.getInstance().username != null) {
            apiPrefix = "https://oauth.reddit.com";
        }

        //Relative uri: prefix it with the api host
        if (uri.startsWith("/")) {
            uri = apiPrefix + uri;
        }
        logSelectContent("POST", uri);

        InputStream in = null;

        try {
            URL url = new URL(Hosts.map(uri));
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("User-Agent", AppConfig.getUserAgent());
            if (AppConfig.oauthEnabled) {

                if (SessionManager.getInstance().isLoggedIn() && uri.contains("https://oauth.reddit.com")) {
                    //Only sent to oauth.reddit.com
                    urlConnection.setRequestProperty("Authorization", "bearer " + SessionManager.getInstance().authToken);
                }
            }
            //Add post parameters
            if (params != null) {
                // The body has to be written before the response is read. getOutputStream opens
                // the connection, so the connect() call below has no further effect here.
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                // encodeForm throws NullPointerException for a null key or value. That is caught
                // below and returned as null, so a request with a missing field never goes out.
                writer.write(encodeForm(params));
                writer.flush();
                writer.close();
                os.close();
            }
            //do the actual request
            urlConnection.connect();
            int statusCode = urlConnection.getResponseCode();
            String message = urlConnection.getResponseMessage();
            if (message == null) {
                message = "Reddit returned no data";
            }
            if (statusCode == 401) {
                //Let's try to fetch a new access token
                if (refreshAccessToken()) {
                    // The retry counter starts at 0 and the cap is checked only after a successful
                    // refresh. A request is therefore sent at most four times, and the fourth 401
                    // still triggers one more refresh before the TokenException.
                    if (retry > 2) {
                        throw new TokenException(message);
                    }
                    //Try again with the new token
                    return postJson(uri, retry + 1, params);
                } else {
                    throw new TokenException("Unable to renew refreshtoken");
                }
            } else if (statusCode == 429) {
                throw new ApiUnavailableException(message);
            } else if (statusCode / 100 != 2) {
                throw new ApiException(message);
            } else if (statusCode == 204) {
                //We are fine, we'll get a nice No Content thus we simply return null
                return null;
            }
            in = urlConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in,
                    StandardCharsets.UTF_8));
            String line = reader.readLine();
            reader.close();

            if (line != null && line.length() > 0) {
                JsonParser jsonParser = new JsonParser();
                Object o;
                try {
                    o = jsonParser.parse(line);
                } catch (Exception e) {
                    return null;
                }
                if (o != null && !o.toString().equalsIgnoreCase("{}")) {
                    if (o instanceof JsonObject) {
                        return (JsonObject) o;
                    } else if (o instanceof JsonArray) {
                        JsonObject wrapperObject = new JsonObject();
                        wrapperObject.put("array", (JsonArray) o);
                        return wrapperObject;
                    }
                }
            }
            return null;

        } catch (NullPointerException e) {
            return null;
        } catch (IllegalStateException e) {
            return null;
        } catch (UnsupportedEncodingException e) {
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

    }

    /**
     * POSTs the token request with the App Check token in a header and no Authorization header.
     * Any non-2xx status, a 204, or an I/O failure yields null without an exception or a retry.
     * params must be non-null, since the body is always written.
     */
    public static JsonObject requestAccessToken(String url, String appCheckToken, ArrayList<Pair<String, String>> params) {
        InputStream in = null;

        try {
            URL myUrl = new URL(Hosts.map(url));
            HttpURLConnection urlConnection = (HttpURLConnection) myUrl.openConnection();

            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("User-Agent", AppConfig.getUserAgent());
            urlConnection.setRequestProperty("X-Firebase-AppCheck", appCheckToken);
            //Add post parameters
            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, StandardCharsets.UTF_8));
            writer.write(encodeForm(params));
            writer.flush();
            writer.close();
            os.close();
            //do the actual request
            urlConnection.connect();
            int statusCode = urlConnection.getResponseCode();
            urlConnection.getResponseMessage();
            if (statusCode == 500) {
                //server error
                return null;
            } else if (statusCode / 100 != 2) {
                //some other error
                return null;
            } else if (statusCode == 204) {
                //We are fine, we'll get a nice No Content thus we simply return null
                return null;
            }
            in = urlConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in,
                    StandardCharsets.UTF_8));
            String line = reader.readLine();
            reader.close();

            if (line != null && line.length() > 0) {
                JsonParser jsonParser = new JsonParser();
                Object o;
                try {
                    o = jsonParser.parse(line);
                } catch (Exception e) {
                    return null;
                }
                if (o != null && !o.toString().equalsIgnoreCase("{}")) {
                    if (o instanceof JsonObject) {
                        return (JsonObject) o;
                    } else if (o instanceof JsonArray) {
                        JsonObject wrapperObject = new JsonObject();
                        wrapperObject.put("array", (JsonArray) o);
                        return wrapperObject;
                    }
                }
            }
            return null;

        } catch (NullPointerException e) {
            return null;
        } catch (IllegalStateException e) {
            return null;
        } catch (UnsupportedEncodingException e) {
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Creates a flattened list of comments
     *
     * @param kind        Kind comment
     * @param commentData Data of comment
     * @param parent      Parent in which a new comment needs to be added
     * @return The new list of comments
     */
    public static LinkedList flattenComments(String kind, JsonObject commentData, Comment parent) {
        // Appends the comment and then, recursively, all of its replies to the shared comments
        // list. The resulting list is depth-first: each comment comes directly before its own
        // subtree.
        Comment comment;
        if (parent != null) {
            comment = new Comment(kind, commentData, parent.depth + 1);
        } else {
            comment = new Comment(kind, commentData, 0);
        }

        if (parent != null) {
            String parentId = comment.parentId;
            if (parentId != null) {
                // Drops the type prefix up to the first underscore, e.g. "t1_abc" becomes "abc".
                // Without an underscore, indexOf gives -1 and the whole string is kept.
                parentId = parentId.substring(parentId.indexOf("_") + 1);
            }
            // A comment is added to the parent's replies only when the ids match. A null parentId
            // never matches.
            if (parent.id.equals(parentId)) {
                //Add as reply to parent
                parent.replies.add(comment);
            }
        }


        comments.add(comment);
        Object replyObject = commentData.get("replies");
        // Only an object value is descended into; a String value under "replies" is treated as
        // having no reply listing.
        if (replyObject != null && !(replyObject instanceof String)) {
            JsonObject dataArray = (JsonObject) replyObject;
            JsonObject dataObject = (JsonObject) dataArray.get("data");
            JsonArray jArray = (JsonArray) dataObject.get("children");
            for (int j = 0; j < jArray.size(); j++) {

                JsonObject o = (JsonObject) jArray.get(j);
                flattenComments((String) o.get("kind"), (JsonObject) o.get("data"), comment);
            }
        }
        // The return value is always the shared static list, not a new one.
        return comments;
    }

    /**
     * Method used to put data in json.
     *
     * @param url      The url to be requested
     * @param postData The data to be posted
     * @param retry    Amount of times this method was previously called to retry a refreshtoken
     * @return a set of key:value mappings from the response
     */
    public static JsonObject putJson(String postData, String url, int retry)
            throws ApiException {
        // Sends a PUT with a raw JSON string body. The argument order differs from postJson: body
        // first, then url, then the retry counter.
        String apiPrefix = "https://www.reddit.com";

        if (SessionManager.getInstance().username != null) {
            apiPrefix = "https://oauth.reddit.com";
        }

        //Relative url: prefix it with the api host
        if (url.startsWith("/")) {
            url = apiPrefix + url;
        }
        logSelectContent("PUT", url);

        InputStream in = null;

        try {
            URL myUrl = new URL(Hosts.map(url));
            HttpURLConnection urlConnection = (HttpURLConnection) myUrl.openConnection();

            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod("PUT");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("User-Agent", AppConfig.getUserAgent());
            if (AppConfig.oauthEnabled) {

                if (SessionManager.getInstance().isLoggedIn() && url.contains("https://oauth.reddit.com")) {
                    //Only sent to oauth.reddit.com
                    urlConnection.setRequestProperty("Authorization", "bearer " + SessionManager.getInstance().authToken);
                }
            }

            // The JSON content type and accept headers are set only when there is a body. A null
            // postData sends an empty PUT.
            if (postData != null) {

                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(postData);
                writer.flush();
                writer.close();
                os.close();
            }

            //do the actual request
            urlConnection.connect();
            int statusCode = urlConnection.getResponseCode();
            String message = urlConnection.getResponseMessage();
            if (message == null) {
                message = "Reddit returned no data";
            }
            if (statusCode == 401) {
                //Let's try to fetch a new access token
                if (refreshAccessToken()) {
                    // Same retry cap as postJson: at most four sends, with a refresh before each
                    // retry.
                    if (retry > 2) {
                        throw new TokenException(message);
                    }
                    //Try again with the new token
                    return putJson(postData, url, retry + 1);
                } else {
                    throw new TokenException(message);
                }
            } else if (statusCode == 429) {
                throw new ApiUnavailableException(message);
            } else if (statusCode / 100 != 2) {
                throw new ApiException(message);
            } else if (statusCode == 204) {
                //We are fine, we'll get a nice No Content thus we simply return null
                return null;
            }
            in = urlConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in,
                    StandardCharsets.UTF_8));
            String line = reader.readLine();
            reader.close();

            if (line != null && line.length() > 0) {
                JsonParser jsonParser = new JsonParser();
                Object o;
                try {
                    o = jsonParser.parse(line);
                } catch (Exception e) {
                    return null;
                }
                if (o != null && !o.toString().equalsIgnoreCase("{}")) {
                    if (o instanceof JsonObject) {
                        return (JsonObject) o;
                    } else if (o instanceof JsonArray) {
                        JsonObject wrapperObject = new JsonObject();
                        wrapperObject.put("array", (JsonArray) o);
                        return wrapperObject;
                    }
                }
            }
            return null;

        } catch (NullPointerException e) {
            return null;
        } catch (IllegalStateException e) {
            return null;
        } catch (UnsupportedEncodingException e) {
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {

                }
            }
        }

    }

    /**
     * Exchanges the stored refresh token for a new access token. It returns true only if a token
     * arrived and was written to preferences. This method blocks, so it must run off the main
     * thread.
     */
    public static boolean refreshAccessToken() {
        if (!SessionManager.getInstance().isLoggedIn()) {
            return false;
        }


        AppCheckClient appCheckClient = AppCheckClient.getInstance();
        Task appCheckToken = appCheckClient.fetchToken().addOnFailureListener(new TaskFailureListener());
        //Blocks until the token is available
        try {
            // Tasks.await blocks until the App Check task finishes. It throws
            // IllegalStateException on the main thread, and that exception is not caught here.
            AppCheckResult result = (AppCheckResult) Tasks.await(appCheckToken);

            ArrayList<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
            params.add(new Pair<String, String>("grant_type", "refresh_token"));
            params.add(new Pair<String, String>("refresh_token", SessionManager.getInstance().refreshToken));
            // A null rcId is sent as an empty value, because encodeForm cannot encode null.
            params.add(new Pair<String, String>("rc_id", (AppConfig.rcId == null) ? "" : AppConfig.rcId));

            JsonObject data = requestAccessToken(
                    "https://auth-server.example", result.token, params);

            if (data != null) {
                String token = (String) data.get("access_token");
                if (token != null) {
                    // The in-memory token is replaced before the write to disk. If commit fails,
                    // the method returns false even though later requests already use the new
                    // token.
                    SessionManager.getInstance().authToken = token;
                    String username = SessionManager.getInstance().username;
                    SharedPreferences preferences = NfRApplication
                            .appContext
                            .getSharedPreferences("com.elneren.nfr_preferences",
                                    Context.MODE_PRIVATE);
                    SharedPreferences.Editor preferenceEditor = preferences.edit();
                    // The preference key is the username plus a suffix, e.g. "user1" gives
                    // "user1_accesstoken".
                    preferenceEditor.putString(username.concat("_accesstoken"), token);
                    return preferenceEditor.commit();
                }
            }
        } catch (ExecutionException e) {
        } catch (InterruptedException ex) {

        }


        return false;
    }
}
