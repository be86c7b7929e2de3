/*
 * Checks RedditApi and SessionManager against the ForumServer that AppHarness runs on this
 * machine. A call made after every access token has expired still returns the signed-in user and
 * leaves a new token in the session. Error statuses from a throwaway HttpServer give null after a
 * single request. Each kind of thing fetched comes back with its fields parsed. Setup and teardown
 * both clear the session, so no test starts signed in.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elneren.nfr.AppHarness;
import com.elneren.nfr.apis.reddit.things.Account;
import com.elneren.nfr.apis.reddit.things.Award;
import com.elneren.nfr.apis.reddit.things.Comment;
import com.elneren.nfr.apis.reddit.things.Link;
import com.elneren.nfr.apis.reddit.things.Message;
import com.elneren.nfr.apis.reddit.things.Multi;
import com.elneren.nfr.apis.reddit.things.Subreddit;
import com.sun.net.httpserver.HttpServer;

import app.reddit.tasks.MultiListTask;
import json.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.Executors;

/** The API layer against the forum stand-in: paging, token refresh, error statuses, parsing. */
@RunWith(RobolectricTestRunner.class)
public class RedditApiTest {

    @Before
    public void setUp() {
        // Starts the server on first use and, on every call, points Hosts.SETTING back at it,
        // undoing any host a previous test set.
        AppHarness.server();
        logOut();
    }

    @After
    public void tearDown() {
        logOut();
        // errorStatusesGiveNoData leaves Hosts.SETTING pointing at its own server, which it then
        // stops; this call points the setting back at the forum server for whatever runs next.
        AppHarness.server();
    }

    private static void logOut() {
        SessionManager session = SessionManager.getInstance();
        // Clears the singleton's fields directly; nothing is sent to the server, so the tokens it
        // handed out stay valid there.
        session.username = null;
        session.authToken = null;
        session.refreshToken = null;
    }

    private static void logIn(String user) throws Exception {
        String[] tokens = AppHarness.signIn(user);
        SessionManager session = SessionManager.getInstance();
        session.username = user;
        // signIn returns {access token, refresh token}, so index 0 is the bearer token RedditApi
        // sends and index 1 is the refresh token.
        session.authToken = tokens[0];
        session.refreshToken = tokens[1];
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallRetried() throws Exception {
        logIn("quietfox");
        String oldToken = SessionManager.getInstance().authToken;
        AppHarness.expireTokens();
        // The refresh waits for an App Check token, which the app does off the main thread.
        JsonObject me = Executors.newSingleThreadExecutor().submit(() -> RedditApi.getJson(0, "/api/v1/me")).get();
        assertNotNull(me);
        assertEquals("quietfox", me.get("name"));
        // A different token shows that a refresh happened, and the name shows that the retried
        // call reached the server as quietfox.
        assertNotEquals(oldToken, SessionManager.getInstance().authToken);
    }

    @Test
    public void errorStatusesGiveNoData() throws Exception {
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One-element arrays let the handler lambda change the status and count the calls, since a
        // lambda can capture only effectively final locals.
        int[] status = {429};
        int[] calls = {0};
        failing.createContext("/", exchange -> {
            calls[0]++;
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(status[0], -1);
            exchange.close();
        });
        failing.start();
        try {
            System.setProperty(Hosts.SETTING, "http://127.0.0.1:" + failing.getAddress().getPort());
            // A 429 raises ApiUnavailableException inside the call; the caller sees no data and
            // nothing is retried.
            assertNull(RedditApi.getJson(0, "/r/pics/hot.json"));
            // Exactly one request arrived, so the 429 was not retried.
            assertEquals(1, calls[0]);
            status[0] = 404;
            assertNull(RedditApi.getSubreddit("nosuchplace"));
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void eachThingIsParsed() throws Exception {
        logIn("quietfox");
        Subreddit pics = RedditApi.getSubreddit("pics");
        assertEquals("pics", pics.displayName);
        assertTrue(pics.subscribers > 0);

        Link thread = RedditApi.getLinkById("t3_askq1");
        assertEquals("t3_askq1", thread.name);
        assertTrue(thread.numComments > 0);
        LinkedList comments = RedditApi.getComments(thread, null, null, "top");
        Comment comment = (Comment) comments.getFirst();
        assertEquals("t3_askq1", comment.linkId);
        assertNotNull(comment.body);

        Account account = RedditApi.getAccount("quietfox");
        assertEquals("quietfox", account.name);
        ArrayList trophies = RedditApi.getAwards(account);
        assertEquals(3, trophies.size());
        assertFalse(((Award) trophies.get(0)).name.isEmpty());

        Message message = (Message) RedditApi.getFeed("/message/messages", null, null, null).getFirst();
        assertNotNull(message.author);
        assertNotNull(message.subject);

        Multi multi = new MultiListTask() { }.doInBackground().get(0);
        assertFalse(multi.subreddits.isEmpty());
    }
}
