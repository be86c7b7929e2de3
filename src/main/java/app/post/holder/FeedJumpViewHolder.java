/*
 * Holds the "jump to" strip at the top of a feed: shortcut cards for four fixed feeds, a chip for
 * custom feeds and a row of chips for recently visited subreddits. The constructor only looks up
 * views. bind must run on each bind or rebind to set visibility, rebuild the history chips and
 * attach listeners. The history is read from a JSON array stored in shared preferences for each
 * user and parsed into Subreddit objects. Each of these becomes a chip that reports back through
 * the given SubredditCallbacks.
 */
package app.post.holder;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Subreddit;

import recycler.RecyclerHolder;

import callbacks.SubredditCallbacks;

import app.actions.ActionClickListener;
import app.network.SessionManager;
import app.ui.handlers.EventDispatcher;

import json.JsonArray;
import json.JsonObject;
import parser.JsonParser;
import app.errors.JsonParseException;

import java.util.ArrayList;

public final class FeedJumpViewHolder extends RecyclerHolder {

    public final HorizontalScrollView jumpScrollView;
    public final ChipGroup historyChipGroup;
    public final MaterialCardView frontpageCard;
    public final MaterialCardView popularCard;
    public final MaterialCardView allCard;
    public final MaterialCardView friendsCard;
    public final Chip customFeedsChip;

    public FeedJumpViewHolder(View itemView) {
        super(itemView);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(itemView.getContext());
        this.jumpScrollView = itemView.findViewById(R.id.horizontal_scroll_view_jump_to);
        this.historyChipGroup = itemView.findViewById(R.id.chip_group_subreddit_history);
        this.customFeedsChip = itemView.findViewById(R.id.chip_custom_feeds);
        this.frontpageCard = itemView.findViewById(R.id.frontpage_card);
        this.popularCard = itemView.findViewById(R.id.popular_card);
        this.allCard = itemView.findViewById(R.id.all_card);
        this.friendsCard = itemView.findViewById(R.id.friends_card);

    }


    public final void bind(final SubredditCallbacks callbacks, final EventDispatcher viewStyler) {

        final SessionManager sessionManager = SessionManager.getInstance();

        // The strip and the custom feeds chip show only when the session holds at least one multi.
        // The history step below can turn the strip back on after this branch hides it, so this
        // check has to run first.
        if (sessionManager.multis.size() > 0) {
            this.jumpScrollView.setVisibility(View.VISIBLE);
            this.customFeedsChip.setVisibility(View.VISIBLE);
            this.customFeedsChip.setOnClickListener(new androidx.appcompat.widget.c_2(this, 19, viewStyler));
        } else {
            this.customFeedsChip.setVisibility(View.GONE);
            this.jumpScrollView.setVisibility(View.GONE);
        }

        //load the subreddit history and populate the horizontal scrollview
        for (int i = this.historyChipGroup.getChildCount() - 1; i > 0; i--) {
            this.historyChipGroup.removeViewAt(i);
        }

        // History for the logged-out state is stored under its own fixed prefix, so each user and
        // the logged-out state read separate keys.
        final String username = sessionManager.username == null ?
                "LOGGED_OUT" : sessionManager.username;

        final String history = itemView.getContext().getSharedPreferences("com.elneren.nfr_preferences", Context.MODE_PRIVATE)
                .getString(username + "_SUBREDDIT_HISTORY", null);

        if (history != null) {

            final JsonParser parser = new JsonParser();
            final ArrayList<Subreddit> historyReddits = new ArrayList<>();

            try {
                final JsonArray array = (JsonArray) parser.parse(history);

                if (array != null) {
                    // Every entry is parsed before any chip is created, so a JsonParseException
                    // partway through leaves the history row without chips rather than half
                    // filled.
                    for (Object item : array) {
                        historyReddits.add(new Subreddit((JsonObject) item));
                    }

                    if (historyReddits.size() > 0) {
                        this.jumpScrollView.setVisibility(View.VISIBLE);
                    }

                    for (Subreddit reddit : historyReddits) {
                        final Chip chip = new Chip(this.itemView.getContext(), null);

                        chip.setText(reddit.displayName);
                        chip.setOnClickListener(new ActionClickListener(this, callbacks, reddit, 5));

                        this.historyChipGroup.addView(chip);
                    }
                }
            } catch (JsonParseException ignored) {}
        }

        // Each of the four cards gets a SubredditShortcutListener with its own index, 0 to 3 in
        // the order front page, popular, all, friends.
        this.frontpageCard.setOnClickListener(new SubredditShortcutListener(callbacks, 0));
        this.popularCard.setOnClickListener(new SubredditShortcutListener(callbacks, 1));
        this.allCard.setOnClickListener(new SubredditShortcutListener(callbacks, 2));
        this.friendsCard.setOnClickListener(new SubredditShortcutListener(callbacks, 3));
    }
}
