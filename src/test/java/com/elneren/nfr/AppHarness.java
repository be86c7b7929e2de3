package com.elneren.nfr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.ListView;
import android.view.ViewGroup;
import android.view.View;
import android.view.MenuItem;

import org.robolectric.RuntimeEnvironment;

import accounts.AccountStore;
import app.network.Hosts;
import com.revenuecat.purchases.PaidCustomer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.ForumServer;

/** Starts the app as Android would, against the forum stand-in on this machine. */
public final class AppHarness {
    private static ForumServer server;

    private AppHarness() {
    }

    /** The stand-in server, started once; the host setting points every outside host at it. */
    public static synchronized ForumServer server() {
        if (server == null) {
            server = ForumServer.start(0);
        }
        System.setProperty(Hosts.SETTING, server.baseUrl());
        return server;
    }

    /**
     * Signs user in through the stand-in's sign-in page and token backend, as the sign-in screen
     * would, and returns {access token, refresh token}.
     */
    public static String[] signIn(String user) throws IOException {
        String base = server().baseUrl();
        String code = Uri.parse(authorize(user, "s")).getQueryParameter("code");
        HttpURLConnection exchange = (HttpURLConnection) new URL(base + "/token-exchange.example").openConnection();
        exchange.setDoOutput(true);
        exchange.getOutputStream().write(("grant_type=authorization_code&code=" + code).getBytes(StandardCharsets.UTF_8));
        String body = new String(exchange.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new String[] {field(body, "access_token"), field(body, "refresh_token")};
    }

    /**
     * Sets the billing stand-in to paid (a signed-in user has passed the purchase check; the test
     * sets it back after), signs users in and stores their accounts as the sign-in screen would.
     * Returns each user's access and refresh token in turn.
     */
    public static String[] signedIn(String... users) throws IOException {
        PaidCustomer.set(true);
        SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.elneren.nfr_preferences", 0)
                .edit().putString("KEY_ACCOUNTS_LIST", AccountStore.encode(Arrays.asList(users)));
        String[] tokens = new String[users.length * 2];
        for (int i = 0; i < users.length; i++) {
            System.arraycopy(signIn(users[i]), 0, tokens, 2 * i, 2);
            prefs.putString(users[i] + "_accesstoken", tokens[2 * i]).putString(users[i] + "_refreshtoken", tokens[2 * i + 1]);
        }
        prefs.commit();
        return tokens;
    }

    /** The redirect that the stand-in's sign-in page answers for user, carrying state and a code. */
    public static String authorize(String user, String state) throws IOException {
        HttpURLConnection page = (HttpURLConnection) new URL(server().baseUrl() + "/signin.example/authorize?user=" + user
                + "&state=" + state + "&redirect_uri="
                + URLEncoder.encode("http://redirect.example/oauth/callback", "UTF-8")).openConnection();
        page.setInstanceFollowRedirects(false);
        return page.getHeaderField("Location");
    }

    private static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return matcher.find() ? matcher.group(1) : null;
    }

    /** Whether the stand-in's refresh backend still takes refreshToken. */
    public static boolean canRefresh(String refreshToken) {
        try {
            HttpURLConnection refresh = (HttpURLConnection) new URL(server().baseUrl() + "/auth-server.example").openConnection();
            refresh.setDoOutput(true);
            refresh.getOutputStream().write(("grant_type=refresh_token&refresh_token=" + refreshToken).getBytes(StandardCharsets.UTF_8));
            return refresh.getResponseCode() == 200;
        } catch (IOException e) {
            return false;
        }
    }

    /** Asks the stand-in to expire every access token it has handed out. */
    public static void expireTokens() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server().baseUrl() + "/stub/expire_tokens").openConnection();
        connection.setRequestMethod("POST");
        connection.getResponseCode();
    }

    /** Fires the manifest's MAIN/LAUNCHER intent and returns the activity it starts. */
    public static Activity launch() throws ClassNotFoundException {
        server();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(context, info.activityInfo.name);
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(() -> false, 300);
        return activity;
    }

    /** Runs the main looper and lets background work finish until done() or the time is up. */
    public static boolean settle(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** Clicks the item itemId in the latest popup list the app showed (the appcompat popup menus), past other rows. */
    public static void popupItem(int itemId) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = findList(popup.getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i) instanceof MenuItem item && item.getItemId() == itemId) {
                items.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError("no item " + itemId);
    }

    public static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** What the stand-in tells the user signed in with token about a thing (api/info). */
    public static String info(String token, String fullname) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl()
                + "/oauth.reddit.com/api/info?id=" + fullname).openConnection();
        c.setRequestProperty("Authorization", "bearer " + token);
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
