/*
 * Opens one of two policy pages through a view intent, in whatever app handles it: action 0 opens
 * the user agreement and any other action opens the content policy.
 */
package app.actions;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elneren.nfr.activities.LoginActivity;

public final class PolicyLinkClickListener implements View.OnClickListener {

    public final LoginActivity activity;
    public final int action;

    public PolicyLinkClickListener(LoginActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.redditinc.com/policies/user-agreement")));
                break;
            default:
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.redditinc.com/policies/content-policy")));
                break;
        }
    }
}
