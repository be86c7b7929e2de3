/*
 * Bottom-sheet dialog with a search field and three cards: a user, a subreddit and a random
 * subreddit. onCreateView inflates the layout, onViewCreated keeps the root, and onActivityCreated
 * looks up every child view and attaches the search listeners. The show methods use those view
 * fields, so they rely on onActivityCreated having run. On first creation the user and subreddit
 * cards start as disabled placeholders and a MessageLoadTask is started with this fragment. After
 * recreation, the random subreddit is read back from the saved bundle instead.
 */
package app.ui;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.b3_2;
import androidx.appcompat.widget.c_2;
import androidx.appcompat.widget.d3_2;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Subreddit;

import app.actions.MessageLoadTask;
import app.actions.ViewStyler;
import markdown.BitmapTransform;
import markdown.ImageLoader;
import markdown.ImageRequestBuilder;
import markdown.MarkdownTextViewPlugin;
import markdown.SpanRenderer;
import markdown.ColorFilterTransform;
import markdown.BlurTransform;
import markdown.GrayscaleTransform;
import markdown.CircleCropTransform;
import markdown.CenterCropTransform;
import markdown.MarkdownQuotePlugin;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;
import app.util.NumberFormatter;
import app.ui.SheetDialogFragment;

import java.util.Timer;

public class GoToBottomSheetFragment extends SheetDialogFragment {

    public static final int DEFAULT_STATE = 0;

    public FrameLayout bottomSheet;
    public View rootView;

    public MaterialCardView userCard;
    public ImageView userIcon;
    public TextView userName;
    public TextView userTitle;

    public MaterialCardView subredditCard;
    public ImageView subredditIcon;
    public TextView subredditTitle;
    public TextView subredditSubscribers;
    public TextView subredditDescription;

    public MaterialCardView randomSubredditCard;
    public ImageView randomSubredditIcon;
    public TextView randomSubredditTitle;
    public TextView randomSubredditSubscribers;
    public TextView randomSubredditDescription;
    /**
     * Written by onSaveInstanceState and read back by onActivityCreated under the key
     * "random_subreddit"; showRandomSubreddit does not assign it.
     */
    public Subreddit randomSubreddit;

    public Timer searchTimer;
    public String query;
    public CircularProgressDrawable loadingSpinner;
    public TextInputLayout searchLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_go_to_bottom_sheet, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        userCard = rootView.findViewById(R.id.user_card);
        userIcon = rootView.findViewById(R.id.user_icon);
        userName = rootView.findViewById(R.id.user_name);
        userTitle = rootView.findViewById(R.id.user_title);

        subredditCard = rootView.findViewById(R.id.subreddit_card);
        subredditIcon = rootView.findViewById(R.id.subreddit_icon);
        subredditTitle = rootView.findViewById(R.id.subreddit_title);
        subredditSubscribers = rootView.findViewById(R.id.subreddit_subscribers);
        subredditDescription = rootView.findViewById(R.id.subreddit_description);

        randomSubredditCard = rootView.findViewById(R.id.random_subreddit_card);
        randomSubredditIcon = rootView.findViewById(R.id.random_subreddit_icon);
        randomSubredditTitle = rootView.findViewById(R.id.random_subreddit_title);
        randomSubredditSubscribers = rootView.findViewById(R.id.random_subreddit_subscribers);
        randomSubredditDescription = rootView.findViewById(R.id.random_subreddit_description);

        // The spinner needs a context, which the fragment has by this point; the color filter
        // tints it white.
        loadingSpinner = new CircularProgressDrawable(getContext());
        loadingSpinner.setStyle(CircularProgressDrawable.DEFAULT);
        loadingSpinner.setColorFilter(getResources().getColor(R.color.white, null), PorterDuff.Mode.SRC_ATOP);
        loadingSpinner.start();

        searchLayout = rootView.findViewById(R.id.edit_text_search_layout);
        TextInputEditText search = rootView.findViewById(R.id.edit_text_search);
        // The search field's end icon, focus changes and text edits each get their own listener
        // holding this fragment; the end-icon listener also holds the edit text.
        searchLayout.setEndIconOnClickListener(new c_2(this, 11, search));
        search.setOnFocusChangeListener(new d3_2(2, this));
        search.addTextChangedListener(new b3_2(3, this));

        // A null bundle means a new instance, so placeholders with empty names are shown first and
        // then the load task is started.
        if(savedInstanceState == null) {
            showUserNotFound(null);
            showSubredditNotFound(null);
            final MessageLoadTask loadTask = new MessageLoadTask(this);
            loadTask.execute(new Void[0]);
        } else {
            // The key is missing whenever randomSubreddit was null when the state was saved.
            if(savedInstanceState.containsKey("random_subreddit")) {
                randomSubreddit = savedInstanceState.getParcelable("random_subreddit");
                showRandomSubreddit(randomSubreddit);
            }
        }
    }

    /**
     * A null query becomes "", so the title is formatted with an empty name. The subscriber line
     * is hidden and the card is disabled while it shows a placeholder.
     */
    public final void showSubredditNotFound(String query) {
        if(query == null)
            query = "";
        subredditIcon.setImageResource(R.drawable.frontpage);
        subredditTitle.setText(getString(R.string.r_subreddit, query));
        subredditDescription.setText(R.string.no_subreddit_found);
        subredditDescription.setVisibility(View.VISIBLE);
        subredditSubscribers.setVisibility(View.GONE);
        subredditCard.setEnabled(false);
    }

    /**
     * Same placeholder pattern for the user card: default avatar, empty name for a null query,
     * card disabled.
     */
    public final void showUserNotFound(String query) {
        if(query == null)
            query = "";
        userIcon.setImageResource(R.drawable.avatar_default);
        userName.setText(getString(R.string.prefixed_username, query));
        userTitle.setText(R.string.no_user_found);
        userCard.setEnabled(false);
    }

    /**
     * The subreddit must be non-null because its fields are read directly; this fills the card and
     * makes it visible and clickable.
     */
    public final void showRandomSubreddit(Subreddit subreddit) {

        String iconUrl = subreddit.communityIcon;
        // A null or empty icon URL falls back to the frontpage drawable; otherwise Glide loads it
        // with a cross-fade and a circle crop.
        if(iconUrl != null && iconUrl.length() != 0) {
            com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> request = com.bumptech.glide.Glide.with(getContext())
                    .load(subreddit.communityIcon);
            request = request.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
            request.circleCrop().into(randomSubredditIcon);
        } else {
            randomSubredditIcon.setImageResource(R.drawable.frontpage);
        }
        randomSubredditTitle.setText(getString(R.string.r_subreddit, subreddit.displayName));
        randomSubredditSubscribers.setText(getContext().getString(R.string.member_count, NumberFormatter.format(subreddit.subscribers)));
        randomSubredditSubscribers.setVisibility(View.VISIBLE);
        // A non-empty description is rendered as markdown into its view through a builder whose
        // plugins are added in this order. A null or empty description hides the view.
        if(subreddit.publicDescription != null && subreddit.publicDescription.length() > 0) {
            final SpanRenderer spanRenderer = new SpanRenderer();
            spanRenderer.add(new MarkdownQuotePlugin(1));
            final ImageRequestBuilder builder = ImageLoader.builder(getContext());
            builder.add(MarkdownTextViewPlugin.create(getContext()));
            builder.add(new BitmapTransform());
            builder.add(spanRenderer);
            builder.add(new BlurTransform(1));
            builder.add(new CenterCropTransform());
            builder.add(new CircleCropTransform());
            builder.add(new GrayscaleTransform());
            builder.add(new ColorFilterTransform());
            builder.add(new BlurTransform(0));
            builder.add(new ViewStyler());
            builder.build().setMarkdown(randomSubredditDescription, subreddit.publicDescription);
            randomSubredditDescription.setVisibility(View.VISIBLE);
        } else {
            randomSubredditDescription.setVisibility(View.GONE);
        }
        randomSubredditCard.setVisibility(View.VISIBLE);
        // Uses the same listener class as the search end icon, given 12 instead of 11 and the
        // subreddit instead of the edit text.
        randomSubredditCard.setOnClickListener(new c_2(this, 12, subreddit));
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Restarted on each onStart and stopped on each onStop.
        loadingSpinner.start();
        if(getDialog() != null) {
            // The dialog may be null, so the sheet container is looked up only when a dialog
            // exists.
            bottomSheet = getDialog().findViewById(R.id.design_bottom_sheet);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStop() {
        super.onStop();
        loadingSpinner.stop();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Only a non-null random subreddit is saved, which is why onActivityCreated checks for the
        // key before reading it.
        if(randomSubreddit != null) {
            outState.putParcelable("random_subreddit", randomSubreddit);
        }
        super.onSaveInstanceState(outState);
    }
}
