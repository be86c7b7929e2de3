/*
 * Background lookup that fills the subreddit card or user card of a GoToBottomSheetFragment.
 * doInBackground fetches a Subreddit by name in mode 0, or an Account in any other mode, off the
 * main thread; onPostExecute renders the result into the owner's views on the main thread. When a
 * user lookup finishes, it starts a new mode-0 task for owner.query, so a user result is always
 * followed by a subreddit lookup. Each result is drawn only while the owner is still added, and a
 * null result shows the matching not-found state.
 */
package app.ui;

import android.os.AsyncTask;
import android.view.View;

import androidx.appcompat.widget.c_2;

import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Account;
import com.elneren.nfr.apis.reddit.things.Subreddit;

import app.network.RedditApi;
import app.util.NumberFormatter;

public final class InfoLoadTask extends AsyncTask {

    /**
     * 0 selects a subreddit lookup; every other value selects an account lookup.
     */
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
                return RedditApi.getSubreddit(name);
            default:
                // Any exception from the account fetch is printed and turned into a null result,
                // which onPostExecute shows as user not found.
                Account user = null;
                try {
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
                if (owner.isAdded()) {
                    final Subreddit subreddit = (Subreddit) object;

                    // A missing context or a null subreddit both lead to showSubredditNotFound
                    // with the searched name.
                    if (owner.getContext() != null && subreddit != null) {

                        // A null or empty community icon falls back to the bundled frontpage
                        // drawable instead of a Glide load.
                        if (null == subreddit.communityIcon || subreddit.communityIcon.length() == 0) {
                            owner.subredditIcon
                                    .setImageResource(R.drawable.frontpage);
                        } else {
                            // Glide loads the icon with a cross-fade and a circle crop straight
                            // into the owner's image view.
                            com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> request = com.bumptech.glide.Glide.with(owner.getContext())
                                    .load(subreddit.communityIcon);
                            request = request.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
                            request.circleCrop()
                                    .into(owner.subredditIcon);
                        }

                        owner.subredditTitle
                                .setText(owner.getString(R.string.r_subreddit, subreddit.displayName));

                        owner.subredditSubscribers.setText(owner.getContext()
                                .getString(R.string.member_count,
                                        NumberFormatter.format(subreddit.subscribers)));

                        owner.subredditSubscribers.setVisibility(View.VISIBLE);

                        final String description = subreddit.publicDescription;

                        // The description is rendered as markdown through a builder of plugins and
                        // transforms; an absent or empty description hides the view rather than
                        // leaving an empty block.
                        if (null != description && description.length() > 0) {
                            markdown.SpanRenderer plugin = new markdown.SpanRenderer();
                            plugin.add(new markdown.MarkdownQuotePlugin(1));
                            markdown.ImageRequestBuilder builder = markdown.ImageLoader.builder(owner.getContext());
                            builder.add(markdown.MarkdownTextViewPlugin.create(owner.getContext()));
                            builder.add(new markdown.BitmapTransform());
                            builder.add(plugin);
                            builder.add(new markdown.BlurTransform(1));
                            builder.add(new markdown.CenterCropTransform());
                            builder.add(new markdown.CircleCropTransform());
                            builder.add(new markdown.GrayscaleTransform());
                            builder.add(new markdown.ColorFilterTransform());
                            builder.add(new markdown.BlurTransform(0));
                            builder.add(new app.actions.ViewStyler());
                            builder.build().setMarkdown(owner.subredditDescription,
                                    subreddit.publicDescription);

                            owner.subredditDescription.setVisibility(View.VISIBLE);
                        } else {
                            owner.subredditDescription.setVisibility(View.GONE);
                        }

                        // The card becomes clickable only once a subreddit was found, and its
                        // click handler receives that subreddit with code 13.
                        owner.subredditCard.setEnabled(true);
                        owner.subredditCard.setOnClickListener(new c_2(this, 13, subreddit));
                    } else {
                        owner.showSubredditNotFound(name);
                    }

                    // This runs whether or not the subreddit was found, switching the search
                    // field's end icon to a close icon.
                    owner.searchLayout.setEndIconDrawable(R.drawable.ic_close_24dp);
                }
                break;
            }
            default: {
                //Only do something if the Fragment is running
                if(owner.isAdded()) {
                    final Account user = (Account) object;

                    if (owner.getContext() != null && user != null) {

                        String avatar = user.iconImage;
                        // An empty icon falls back to the snoovatar. If both are empty, the
                        // default avatar resource is used, and a failed Glide load also shows it.
                        if (avatar.length() == 0) {
                            avatar = user.snoovatarImage;
                        }

                        if (avatar.length() > 0) {
                            com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> request = com.bumptech.glide.Glide.with(owner.getContext()).load(avatar);
                            request = request.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
                            request.circleCrop()
                                    .error(R.drawable.avatar_default)
                                    .into(owner.userIcon);
                        } else {
                            owner.userIcon
                                    .setImageResource(R.drawable.avatar_default);
                        }

                        owner.userName
                                .setText(owner.getString(R.string.prefixed_username, user.name));

                        // Without a title, the card shows a no-public-description string built
                        // from the username.
                        if (null != user.title && user.title.length() > 0) {
                            owner.userTitle.setText(user.title);
                        } else {
                            owner.userTitle
                                    .setText(owner.getString(R.string.no_public_description, user.name));
                        }

                        owner.userCard.setEnabled(true);
                        // Clicking the found user's card passes that Account to a handler with
                        // code 14.
                        owner.userCard.setOnClickListener(new c_2(this, 14, user));
                    } else {
                        owner.showUserNotFound(name);
                    }

                    // The chain starts here, so the subreddit lookup begins only after the user
                    // result has been drawn, and only if the owner is still added.
                    new InfoLoadTask(owner, owner.query)
                            .execute();
                }
                break;
            }
        }
    }

    /**
     * Shorthand for a subreddit lookup, mode 0.
     */
    public InfoLoadTask(GoToBottomSheetFragment owner, String name) {
        this(owner, name, 0);
    }
}
