/*
 * Builds the authorize URL from the client id, the redirect URI, the scope and a per-sign-in state
 * value, and loads it, passed through Hosts.map, in a JavaScript-enabled WebView. On first start
 * it also shows a notice dialog whose two buttons go to LoginCancelListener. The state is saved
 * across recreation, so the value checked at the redirect is the one that was sent.
 */
package com.elneren.nfr.activities;

import app.network.Hosts;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.elneren.nfr.R;

import java.util.UUID;

import app.actions.LoginCancelListener;
import app.actions.LoginWebViewClient;
import app.actions.PolicyLinkClickListener;
import base.BaseActivity;

/**
 * Sign-in screen: shows the site's authorize page in a WebView. LoginWebViewClient catches the
 * redirect, checks state and runs BackgroundActionTask kind 1, which fills accessToken,
 * refreshToken and username here, stores the account and finishes with RESULT_OK.
 */
public class LoginActivity extends BaseActivity {

    public static final String CLIENT_ID = "YOUR_REDDIT_CLIENT_ID";
    /**
     * Sent as redirect_uri, so it must match the redirect registered for CLIENT_ID or the
     * authorize page refuses the request.
     */
    public static final String REDIRECT_URI = "http://redirect.example/oauth/callback";
    /**
     * Space-separated scope list sent as a single query parameter; appendQueryParameter encodes
     * the spaces.
     */
    public static final String SCOPE = "identity edit flair history mysubreddits privatemessages read report save submit subscribe vote account";

    /** Random value sent with the authorize request; the redirect must carry it back. */
    public String state;
    public String accessToken;
    public String refreshToken;
    public String username;
    public WebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Restoring the saved value lets a recreated screen still accept the redirect for the
        // request sent before recreation; a new UUID is made only on a fresh start.
        state = savedInstanceState != null && savedInstanceState.containsKey("state")
                ? savedInstanceState.getString("state") : UUID.randomUUID().toString();

        TextView userAgreement = findViewById(R.id.btn_user_agreement);
        TextView contentPolicy = findViewById(R.id.btn_content_policy);
        userAgreement.setOnClickListener(new PolicyLinkClickListener(this, 0));
        contentPolicy.setOnClickListener(new PolicyLinkClickListener(this, 1));

        // A fresh sign-in must not reuse the cookies of an account signed in before.
        CookieManager.getInstance().removeAllCookies(null);

        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new LoginWebViewClient(this));
        // The page is reloaded on every onCreate, including after recreation, but always with the
        // same state.
        webView.loadUrl(Hosts.map(authorizeUrl()));

        // The notice appears only on first creation, not again after a rotation.
        if (savedInstanceState == null) {
            new MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.login_title)
                    .setMessage(R.string.login_message)
                    .setPositiveButton(R.string.okay, new LoginCancelListener(this, 1))
                    .setNegativeButton(R.string.cancel, new LoginCancelListener(this, 0))
                    .show();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putString("state", state);
        super.onSaveInstanceState(outState);
    }

    /**
     * duration=permanent asks for a refresh token along with the access token; state is read when
     * the URL is built, so it must be set first.
     */
    public final String authorizeUrl() {
        return Uri.parse("https://www.reddit.com/api/v1/authorize").buildUpon()
                .appendQueryParameter("client_id", CLIENT_ID)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("state", state)
                .appendQueryParameter("redirect_uri", REDIRECT_URI)
                .appendQueryParameter("duration", "permanent")
                .appendQueryParameter("scope", SCOPE)
                .build().toString();
    }
}
