/*
 * Handles taps tied to one link on the comments screen: action 0 opens the profile screen of the
 * link's author, and any other action shows the link's awards in a dialog fragment. The link is
 * captured at construction, so a later change to the activity's link does not reach an existing
 * listener.
 */
package app.actions;

import android.content.Intent;
import android.view.View;

import com.elneren.nfr.activities.CommentsActivity;
import com.elneren.nfr.activities.ProfileActivity;
import com.elneren.nfr.apis.reddit.things.Link;

import app.ui.AwardsFragment;

public final class ProfileOrAwardsClickListener implements View.OnClickListener {

    public final CommentsActivity activity;
    public final Link link;
    public final int action;

    public ProfileOrAwardsClickListener(CommentsActivity activity, Link link, int action) {
        this.action = action;
        this.activity = activity;
        this.link = link;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                Intent profileActivityIntent = new Intent(this.activity, ProfileActivity.class);
                // The author's name travels to the profile screen under the USER key.
                profileActivityIntent.putExtra("USER", link.author);
                activity.startActivity(profileActivityIntent);
                break;
            default:
                AwardsFragment awardsFragment = AwardsFragment.newInstance(this.link.awards);
                awardsFragment.show(activity.getSupportFragmentManager(), "awards_fragment");
                break;
        }
    }
}
