/*
 * Routes an incoming VIEW link to the right screen, or to a browser when no route matches.
 * onCreate strips the app's own scheme prefix, then checks the path against the pattern fields in
 * a fixed order: comments, multireddit, profile, short link, subreddit. On a match, it starts the
 * matching activity with the untouched original data URI. Otherwise the preferences field decides
 * between openInCustomTab and a plain ACTION_VIEW, which is throttled by a stored timestamp. The
 * activity finishes after every dispatch, whether it matched, fell through or threw.
 */
package com.elneren.nfr;

import contextcompat.ActivityLauncher;
import contextcompat.ContextColors;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elneren.nfr.activities.CommentsActivity;
import com.elneren.nfr.activities.MultiredditActivity;
import com.elneren.nfr.activities.ProfileActivity;
import com.elneren.nfr.activities.SubredditActivity;

import preferences.PreferenceKeys;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import corecompat.BundleCompat;

public class IntentDispatcher extends Activity {

	public final Pattern commentsPattern = Pattern.compile(".*/(r/.*/)?comments/.*");
	public final Pattern multiredditPattern = Pattern.compile(".*/u(ser)?/.*/m/.*");
	public final Pattern profilePattern = Pattern.compile(".*/?u(ser)?/.*");
	public final Pattern shortLinkPattern = Pattern.compile(".*//redd.it/.*");
	public final Pattern subredditPattern = Pattern.compile(".*/?r/[a-zA-Z0-9_\\+]+/?");

	public SharedPreferences preferences;

	public final void openInCustomTab(String url) {
		if (url.startsWith("/")) {
			url = "https://www.reddit.com".concat(url);
		}

		Intent customTabsIntent = new Intent(Intent.ACTION_VIEW);
		customTabsIntent.putExtra(
				"android.support.customtabs.extra.TITLE_VISIBILITY", 1);

		int color = ContextColors.getColor(this, R.color.navigationBarColor);
		Bundle params = new Bundle();
		// OR-ing 0xFF000000 forces a fully opaque colour, so 0x00336699 becomes 0xFF336699.
		params.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", (color | 0xFF000000));

		// A new intent never has this key, so the branch always runs. It adds the session key with
		// a null binder, and the key's presence is what marks the intent as a custom tab request.
		if (!customTabsIntent.hasExtra("android.support.customtabs.extra.SESSION")) {
			Bundle sessionParams = new Bundle();
			BundleCompat.putBinder(sessionParams, "android.support.customtabs.extra.SESSION", null);
			customTabsIntent.putExtras(sessionParams);
		}
		customTabsIntent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);

		customTabsIntent.putExtras(new Bundle());
		customTabsIntent.putExtras(params);
		customTabsIntent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);

		// prefer Chrome when it is among the browsers offering a custom tabs service
		PackageManager pm = getPackageManager();
		// The probe uses an http URI with an empty host, so the query lists every browsable
		// handler. The loop keeps only the packages that also resolve a CustomTabsService.
		Intent activityIntent = new Intent()
				.setAction(Intent.ACTION_VIEW)
				.addCategory(Intent.CATEGORY_BROWSABLE)
				.setData(Uri.fromParts("http", "", null));
		List<ResolveInfo> resInfos = pm.queryIntentActivities(activityIntent, 0);
		ArrayList<ResolveInfo> newInfoList = new ArrayList<>();
		for (ResolveInfo info : resInfos) {
			Intent serviceIntent = new Intent();
			serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
			serviceIntent.setPackage(info.activityInfo.packageName);
			if (pm.resolveService(serviceIntent, 0) != null) {
				newInfoList.add(info);
			}
		}
		// If no kept package matches, the intent keeps no package and the system picks the
		// handler.
		for (ResolveInfo info : newInfoList) {
			if (TextUtils.equals(info.activityInfo.packageName, "com.android.chrome")) {
				customTabsIntent.setPackage("com.android.chrome");
			}
		}
		customTabsIntent.setData(Uri.parse(url));
		ActivityLauncher.startActivity(this, customTabsIntent, null);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		preferences = getSharedPreferences(PreferenceKeys.getPreferencesName(this), 0);

		try {
			Intent intent = getIntent();

			// Without data, nothing is started and the activity simply finishes.
			if (intent.getData() != null) {
				String intentUri = intent.getData().toString();
				if (intentUri != null) {
					intentUri = intentUri.replace("com.elneren.nara://", "");
				} else {
					intentUri = "";
				}
				Uri uri = Uri.parse(intentUri);
				String path = uri.getPath();
				String domain = uri.getHost();

				// A null host happens for stripped app-scheme links, so they are treated as
				// belonging to the site.
				if (domain == null) {
					domain = "reddit.com";
				}

				// Comment links are routed only when they come from reddit.com.
				if (commentsPattern.matcher(path).matches()
						&& domain.contains("reddit.com")) {
					Intent commentsIntent = new Intent(this, CommentsActivity.class);
					// The child activity receives the original URI, scheme prefix included, not
					// the stripped string.
					commentsIntent.setData(intent.getData());
					startActivity(commentsIntent);

				} else if (multiredditPattern.matcher(path).matches()
						&& domain.contains("reddit.com")) {
					Intent multiredditIntent = new Intent(this, MultiredditActivity.class);
					multiredditIntent.setData(intent.getData());
					startActivity(multiredditIntent);

				} else if (profilePattern.matcher(path).matches()
						&& domain.contains("reddit.com")) {
					Intent profileIntent = new Intent(this, ProfileActivity.class);
					profileIntent.setData(intent.getData());
					startActivity(profileIntent);

				} else if (shortLinkPattern.matcher(intentUri).matches()) {
					Intent commentsIntent = new Intent(this, CommentsActivity.class);
					commentsIntent.setData(intent.getData());
					startActivity(commentsIntent);

				} else if (subredditPattern.matcher(path).matches()
						&& domain.contains("reddit.com")) {
					Intent subredditIntent = new Intent(this, SubredditActivity.class);
					subredditIntent.setData(intent.getData());
					startActivity(subredditIntent);

				} else {
					// When the key is absent, the in-app custom tab is used.
					if (preferences.getBoolean("use_internal_web_browser", true)) {
						openInCustomTab(intentUri);
					} else {
						// enforce a 3 second cooldown between intents dispatched to the system
						SharedPreferences prefs = getSharedPreferences("com.elneren.nfr_preferences", 0);
						long lastDispatched = prefs.getLong("TIME_OF_LAST_INTENT_DISPATCHED", 0);
						// Three seconds convert to 3000 ms. If the last dispatch was at 10000,
						// links are only sent at or after 13000; earlier ones are dropped without
						// any message.
						if (System.currentTimeMillis() >= (lastDispatched + TimeUnit.MILLISECONDS.convert(3, TimeUnit.SECONDS))) {
							prefs = getSharedPreferences("com.elneren.nfr_preferences", 0);
							long currentTimeMillis = System.currentTimeMillis();
							SharedPreferences.Editor edit = prefs.edit();
							edit.putLong("TIME_OF_LAST_INTENT_DISPATCHED", currentTimeMillis);
							// commit writes synchronously, so the new timestamp is stored before
							// the external activity starts.
							edit.commit();
							Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(intentUri));
							startActivity(webIntent);
						}
					}
				}
			}
			// Finishing in both the normal path and the catch means the dispatcher never stays on
			// screen.
			finish();
		} catch (Exception e) {
			finish();
		}
	}
}
