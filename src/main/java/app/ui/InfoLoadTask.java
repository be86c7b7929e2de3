package app.ui;

import android.os.AsyncTask;
import android.view.View;

import androidx.appcompat.widget.c_2;

import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Account;
import com.elneren.nfr.apis.reddit.things.Subreddit;

import app.network.RedditApi;
import app.util.NumberFormatter;

/**
 * Looks up a subreddit (mode 0) or a user (any other mode) by name and fills the owner's cards.
 * Every user lookup is followed by a subreddit lookup for owner.query.
 */
public final class InfoLoadTask extends AsyncTask {

    public int mode;

    public final GoToBottomSheetFragment owner;
    public final String name;

    public InfoLoadTask(GoToBottomSheetFragment owner, String name, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.name = name;
    }

    @Override
    public Object doInBackground(Object[] voids) {
        switch (mode) {
            case 0:
                // This call is not wrapped here, so an exception from it is not caught in this
                // method. Only the user lookup is guarded.
                return RedditApi.getSubreddit(name);
            default:
                Account user = null;
                try {
                    // A failed user lookup returns null, which onPostExecute shows as "user not
                    // found".
                    user = RedditApi.getAccount(name);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                return user;
        }
    }

    @Override
    public void onPostExecute(Object object) {
        switch (mode) {
            case 0: {
                //Only do something if the Fragment is running
                if (owner.u()) {
                    final Subreddit subreddit = (Subreddit) object;

                    // A null j() is handled the same as a missing subreddit, so the not-found view
                    // is shown.
                    if (owner.j() != null && subreddit != null) {

                        // Both a null and an empty communityIcon fall back to the frontpage
                        // drawable.
                        if (null == subreddit.communityIcon || subreddit.communityIcon.length() == 0) {
                            owner.subredditIcon
                                    .setImageResource(R.drawable.frontpage);
                        } else {
                            com.bumptech.glide.i_2 request = com.bumptech.glide.b_2.e(owner.j())
                                    .n(subreddit.communityIcon);
                            request.Z = com.bumptech.glide.a_2.b();
                            ((com.bumptech.glide.i_2) request.b())
                                    .w(owner.subredditIcon);
                        }

                        owner.subredditTitle
                                .setText(owner.r(R.string.r_subreddit, subreddit.displayName));

                        owner.subredditSubscribers.setText(owner.j()
                                .getString(R.string.member_count,
                                        NumberFormatter.format(subreddit.subscribers)));

                        owner.subredditSubscribers.setVisibility(View.VISIBLE);

                        final String description = subreddit.publicDescription;

                        // A null or empty description hides the view. Any other description is
                        // rendered through this builder and its plugins.
                        if (null != description && description.length() > 0) {
                            ic.d_2 plugin = new ic.d_2();
                            plugin.l(new pb.a_2(1));
                            cc.c_2 builder = cc.e_2.a(owner.j());
                            builder.b(hc.b_2.l(owner.j()));
                            builder.b(new cc.m_2());
                            builder.b(plugin);
                            builder.b(new nb.a_2(1));
                            builder.b(new pb.b_2());
                            builder.b(new ob.d_2());
                            builder.b(new nb.b_2());
                            builder.b(new mb.a_2());
                            builder.b(new nb.a_2(0));
                            builder.b(new za.t_2());
                            builder.a().b(owner.subredditDescription,
                                    subreddit.publicDescription);

                            owner.subredditDescription.setVisibility(View.VISIBLE);
                        } else {
                            owner.subredditDescription.setVisibility(View.GONE);
                        }

                        // The card is enabled only after a subreddit has loaded, so tapping it
                        // always has a subreddit to pass on.
                        owner.subredditCard.setEnabled(true);
                        owner.subredditCard.setOnClickListener(new c_2(this, 13, subreddit));
                    } else {
                        owner.showSubredditNotFound(name);
                    }

                    // This runs for both the found and not-found outcomes, but only in mode 0.
                    owner.searchLayout.setEndIconDrawable(R.drawable.ic_close_24dp);
                }
                break;
            }
            default: {
                //Only do something if the Fragment is running
                if(owner.u()) {
                    final Account user = (Account) object;

                    if (owner.j() != null && user != null) {

                        String avatar = user.iconImage;
                        // iconImage is used first. An empty iconImage falls back to
                        // snoovatarImage, and if both are empty the default avatar is shown.
                        if (avatar.length() == 0) {
                            avatar = user.snoovatarImage;
                        }

                        if (avatar.length() > 0) {
                            com.bumptech.glide.i_2 request = com.bumptech.glide.b_2.e(owner.j()).n(avatar);
                            request.Z = com.bumptech.glide.a_2.b();
                            ((com.bumptech.glide.i_2) ((com.bumptech.glide.i_2) request.b())
                                    .f(R.drawable.avatar_default))
                                    .w(owner.userIcon);
                        } else {
                            owner.userIcon
                                    .setImageResource(R.drawable.avatar_default);
                        }

                        owner.userName
                                .setText(owner.r(R.string.prefixed_username, user.name));

                        // A null or empty title is replaced by the no-public-description text for
                        // that name.
                        if (null != user.title && user.title.length() > 0) {
                            owner.userTitle.setText(user.title);
                        } else {
                            owner.userTitle
                                    .setText(owner.r(R.string.no_public_description, user.name));
                        }

                        owner.userCard.setEnabled(true);
                        owner.userCard.setOnClickListener(new c_2(this, 14, user));
                    } else {
                        owner.showUserNotFound(name);
                    }

                    // The chained task uses mode 0, which never chains again, so each user lookup
                    // starts exactly one subreddit lookup. It runs only while owner.u() is true.
                    new InfoLoadTask(owner, owner.query)
                            .execute();
                }
                break;
            }
        }
    }

    /**
     * The two-argument form always uses mode 0, the subreddit lookup.
     */
    public InfoLoadTask(GoToBottomSheetFragment owner, String name) {
        this(owner, name, 0);
    }
}
