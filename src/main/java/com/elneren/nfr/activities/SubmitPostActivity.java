/*
 * Builds a post submission screen where the user picks a subreddit, post type and flair, types a
 * title and markdown body, and sees a live preview card of the post. onCreate finds every view,
 * attaches listener, watcher and task objects that receive this activity plus an integer selector,
 * and fills the preview with placeholder values. The preview methods are public and read current
 * view state each time they run: the subreddit title's text, the checked post-type button, the
 * checked flair chip and the link field. Picked images come back through onActivityResult and go
 * to an upload task, and the back key asks for confirmation through a dialog fragment before the
 * activity finishes.
 */
package com.elneren.nfr.activities;


import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.c_2;
import androidx.appcompat.widget.m2_2;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import markdown.BitmapTransform;
import markdown.ImageLoader;
import markdown.ImageRequestBuilder;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Subreddit;

import base.BaseActivity;

import markdown.SpanRenderer;

import java.util.Map;

import app.ui.ExitActivityCallbacks;
import app.ui.ExitActivityFragment;
import ui.SubmitCallbacks;

import app.ui.dialogs.MarkdownEditorHeadingCallbacks;
import app.ui.dialogs.MarkdownEditorLinkCallbacks;


import app.callbacks.CallbackDispatcher;

import markdown.CenterCropTransform;
import markdown.MarkdownQuotePlugin;

import app.actions.ActionClickListener;
import app.actions.EditTextWatcher;
import app.actions.FlairLoadTask;
import app.actions.SubmitPostImageUploadTask;
import app.actions.SubmitPostActionListener;
import app.actions.SubmitPostCheckedChangeListener;
import app.actions.SubmitPostTabClickListener;
import app.actions.SubmitTextWatcher;
import app.actions.TextInsertClickListener;
import app.actions.ViewStyler;



import app.network.SessionManager;

import app.util.FilterUtils;

import markdown.MarkdownTextViewPlugin;

import markdown.CircleCropTransform;
import markdown.BlurTransform;
import markdown.GrayscaleTransform;
import markdown.ColorFilterTransform;
import markdown.ImageDecodeOptions;
import markdown.ImageDiskCache;

import app.ui.handlers.EventDispatcher;

public class SubmitPostActivity extends BaseActivity implements SubmitCallbacks, MarkdownEditorHeadingCallbacks, MarkdownEditorLinkCallbacks, ExitActivityCallbacks {

    /**
     * Passed as the selector to the title's SubmitTextWatcher.
     */
    public static final int defaultIndex = 0;

    public CoordinatorLayout rootView;
    public ChipGroup flairGroup;
    public EditText titleEditText;
    public EditText textPostEditText;
    public EditText linkPostEditText;
    public View thumbnailBox;
    public ImageView thumbnailView;
    public TextView commentsView;
    public TextView upvoteRatioView;
    public TextView flairView;
    public TextView urlView;
    public TextView subtitleView;
    public TextView titleView;
    public Chip authorChip;
    public Chip spoilerChip;
    public ChipGroup chipGroup;
    public Chip nsfwChip;
    public FloatingActionButton fab;
    public ImageView subredditIcon;
    public TextView subredditTitle;
    public TextView selfTextView;
    public MaterialButton rulesButton;
    public ProgressBar uploadProgressBar;
    public MaterialButtonToggleGroup toggleButtonGroup;
    public MaterialButton textPostButton;
    public MaterialButton linkPostButton;
    public MaterialButton imagePostButton;
    public MaterialButton uploadImageButton;
    public View selfPostPreview;

    public ImageButton formatUploadImageButton;

    public View textPostContent;
    public View imagePostContent;

    /** The same views under the names the submit tasks and watchers use. */
    public TextView previewText;
    public CoordinatorLayout coordinatorLayout;
    public ChipGroup flairChipGroup;
    public MaterialButtonToggleGroup postTypeGroup;
    public MaterialButton selfPostButton;
    public View anchorView;
    public View snackbarAnchor;

    /**
     * Not set anywhere in this class.
     */
    public String uploadedImageUrl;
    /**
     * Stays null until setSubreddit receives a non-null subreddit.
     */
    public Subreddit subreddit = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_submit_post);

        rootView = (CoordinatorLayout) findViewById(R.id.root_view);
        nsfwChip = (Chip) findViewById(R.id.chip_nsfw);
        chipGroup = (ChipGroup) findViewById(R.id.chip_group);
        spoilerChip = (Chip) findViewById(R.id.chip_spoiler);
        authorChip = (Chip) findViewById(R.id.chip_author);
        titleView = (TextView) findViewById( R.id.title );
        subtitleView = (TextView) findViewById( R.id.subtitle );
        urlView = (TextView) findViewById( R.id.url);

        flairView = (TextView) findViewById(R.id.flair);
        commentsView = (TextView) findViewById(R.id.comments);
        upvoteRatioView = (TextView) findViewById(R.id.upvote_ratio);
        selfTextView = (TextView) findViewById(R.id.selftext);

        thumbnailView = (ImageView) findViewById(R.id.thumbnail);
        thumbnailBox = findViewById(R.id.thumbnail_box);
        selfPostPreview = findViewById(R.id.content_preview_selfpost);

        titleEditText = (EditText) findViewById(R.id.edit_text_title);
        textPostEditText = (EditText) findViewById(R.id.text_post_edit_text);
        linkPostEditText = (EditText) findViewById(R.id.link_post_edit_text);

        textPostEditText.setOnTouchListener(new m2_2(2, this));

        subredditTitle = (TextView) findViewById(R.id.subreddit_title);
        subredditTitle.setOnClickListener(new SubmitPostActionListener(this, 3));

        subredditIcon = (ImageView) findViewById(R.id.subreddit_icon);
        rulesButton = (MaterialButton) findViewById(R.id.btn_rules);
        // Disabled until setSubreddit receives a non-null subreddit, which enables it and attaches
        // its click handler.
        rulesButton.setEnabled(false);

        toggleButtonGroup = (MaterialButtonToggleGroup) findViewById(R.id.toggle_button_group);
        textPostButton = (MaterialButton) findViewById(R.id.btn_text_post);
        linkPostButton = (MaterialButton) findViewById(R.id.btn_link_post);
        imagePostButton = (MaterialButton) findViewById(R.id.btn_image_post);
        TextInputLayout textPostLayout = (TextInputLayout) findViewById(R.id.text_post_text_input_layout);
        TextInputLayout linkPostLayout = (TextInputLayout) findViewById(R.id.link_post_text_input_layout);
        uploadImageButton = (MaterialButton) findViewById(R.id.btn_upload_image);
        uploadProgressBar = (ProgressBar) findViewById(R.id.progress_bar_upload_image);

        uploadImageButton.setOnClickListener(new SubmitPostActionListener(this, 4));
        // Each tab listener gets the two input layouts plus an index 0, 1 or 2; the link tab
        // passes them in the reverse order of the text and image tabs.
        textPostButton.setOnClickListener( new SubmitPostTabClickListener(this, linkPostLayout, textPostLayout, 0));
        linkPostButton.setOnClickListener( new SubmitPostTabClickListener(this, textPostLayout, linkPostLayout, 1));
        imagePostButton.setOnClickListener( new SubmitPostTabClickListener(this, textPostLayout, linkPostLayout, 2));

        findViewById( R.id.horizontal_scroll_view_flair );

        flairGroup = (ChipGroup) findViewById( R.id.chip_group_flair );

        flairGroup.setOnCheckedChangeListener( new CallbackDispatcher( 9, this ));

        // The no-flair chip gets a generated id so that flairGroup.check can select it by that id.
        Chip child = new Chip(this);
        child.setId( View.generateViewId() );
        child.setText( getString( R.string.no_flair ));
        child.setCheckable( true );
        flairGroup.addView(child);
        // select 1st item
        flairGroup.check( child.getId() );

        // These locals shadow the fields of the same name: the listeners go on the chips found
        // under the chip_group ids, while this.nsfwChip and this.spoilerChip, found earlier under
        // other ids, are hidden below.
        Chip nsfwChip = (Chip) findViewById( R.id.chip_group_nsfw );
        Chip spoilerChip = (Chip) findViewById( R.id.chip_group_spoiler );

        nsfwChip.setOnCheckedChangeListener( new SubmitPostCheckedChangeListener( this, 0) );
        spoilerChip.setOnCheckedChangeListener( new SubmitPostCheckedChangeListener( this, 1) );

        this.nsfwChip.setVisibility( View.GONE );
        this.spoilerChip.setVisibility( View.GONE );

        // The author chip shows the session's username only when logged in; otherwise it keeps its
        // layout text.
        if( SessionManager.getInstance().isLoggedIn() ) {
            this.authorChip.setText( SessionManager.getInstance().username );
        }

        // Seeds the preview card with placeholder values: a bold title, the subtitle, the URL
        // line, zero comments and 100 as the upvote ratio.
        setTitlePreview( getString( R.string.post_preview ));
        updateSubtitle();
        updateUrlPreview();
        urlView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_self_post_18dp, 0, 0, 0);
        commentsView.setText(String.valueOf(0));
        upvoteRatioView.setText( getString( R.string.upvote_ratio, 100 ));

        // The thumbnail is hidden and the self-post body preview shown, so the card starts out
        // looking like a text post.
        thumbnailBox.setVisibility( View.GONE );
        selfPostPreview.setVisibility( View.VISIBLE );

        titleEditText.addTextChangedListener( new SubmitTextWatcher(this, defaultIndex ));

        textPostContent = findViewById(R.id.bottom_app_bar_text_post_content);
        imagePostContent = findViewById(R.id.bottom_app_bar_image_post_content);

        ImageButton formatBoldButton = (ImageButton) findViewById(R.id.btn_format_bold);
        ImageButton formatItalicButton = (ImageButton) findViewById(R.id.btn_format_italic);
        ImageButton formatHeadingButton = (ImageButton) findViewById(R.id.btn_format_heading);
        ImageButton formatLinkButton = (ImageButton) findViewById(R.id.btn_format_link);
        ImageButton formatQuoteButton = (ImageButton) findViewById(R.id.btn_format_quote);
        formatUploadImageButton = (ImageButton) findViewById(R.id.btn_format_upload_image);
        ImageButton formatSpoilerButton = (ImageButton) findViewById(R.id.btn_format_strikethrough);
        ImageButton formatListBulletedButton = (ImageButton) findViewById(R.id.btn_format_list_bulleted);
        ImageButton formatListNumberedButton = (ImageButton) findViewById(R.id.btn_format_list_numbered);
        ImageButton formatSuperscriptButton = (ImageButton) findViewById(R.id.btn_format_superscript);
        ImageButton formatCodeButton = (ImageButton) findViewById(R.id.btn_format_code);
        ImageButton formatHorizontalRuleButton = (ImageButton) findViewById(R.id.btn_format_horizontal_rule);
        ImageButton formatSubredditLinkButton = (ImageButton) findViewById(R.id.btn_format_subreddit);
        ImageButton formatUserLinkButton = (ImageButton) findViewById(R.id.btn_format_user);

        formatHeadingButton.setOnClickListener(new SubmitPostActionListener(this, 0));
        formatLinkButton.setOnClickListener(new SubmitPostActionListener(this, 1));
        formatUploadImageButton.setOnClickListener(new SubmitPostActionListener(this, 2));

        // Each button inserts a fixed markdown snippet; the flag is true only for the paired
        // markers bold, italic and strikethrough.
        formatBoldButton.setOnClickListener( new TextInsertClickListener(this, "**", true)   );
        formatItalicButton.setOnClickListener( new TextInsertClickListener(this, "_", true)   );
        formatQuoteButton.setOnClickListener( new TextInsertClickListener(this, ">", false)   );
        formatSpoilerButton.setOnClickListener( new TextInsertClickListener(this, "~~", true)   );
        formatListBulletedButton.setOnClickListener( new TextInsertClickListener(this, "* replace\n" +
                "* this\n" +
                "* text\n", false)   );
        formatListNumberedButton.setOnClickListener( new TextInsertClickListener(this, "1. replace\n" +
                "2. this\n" +
                "3. text\n", false)   );
        formatSuperscriptButton.setOnClickListener( new TextInsertClickListener(this, "^", false)   );
        formatCodeButton.setOnClickListener( new TextInsertClickListener(this, "`", false)   );
        formatHorizontalRuleButton.setOnClickListener( new TextInsertClickListener(this, "---", false)   );
        formatSubredditLinkButton.setOnClickListener( new TextInsertClickListener(this, "/r/", false)   );
        formatUserLinkButton.setOnClickListener( new TextInsertClickListener(this, "/u/", false)   );

        // The preview body uses the size returned by FilterUtils.getTextSize, so it follows that
        // setting and not the layout.
        int minFontSizeSp = FilterUtils.getTextSize(this);
        selfTextView.setTextSize(minFontSizeSp);
        SpanRenderer spanRenderer = new SpanRenderer();
        spanRenderer.add(new MarkdownQuotePlugin(1));
        // The plugins and transforms go in the order listed, and build() yields one ImageLoader
        // that both the body's text watcher and the placeholder render below use.
        ImageRequestBuilder builder = ImageLoader.builder(this);
        builder.add(MarkdownTextViewPlugin.create(this));
        builder.add(new BitmapTransform());
        builder.add(spanRenderer);
        builder.add(new BlurTransform(1));
        builder.add(new CenterCropTransform());
        builder.add(new CircleCropTransform());
        builder.add(new GrayscaleTransform());
        builder.add(new ColorFilterTransform());
        builder.add(new BlurTransform(0));
        builder.add(new ImageDecodeOptions());
        builder.add(new ImageDiskCache());
        builder.add(new ViewStyler( new EventDispatcher( 21, Glide.with(this) )) );
        builder.add(new ViewStyler( 3, (SubmitPostActivity) this) );
        ImageLoader imageLoader = builder.build();
        textPostEditText.addTextChangedListener( new EditTextWatcher( this, 2, imageLoader));
        linkPostEditText.addTextChangedListener( new SubmitTextWatcher(this, 1));
        // Renders the placeholder string into the preview body through the same loader, so the
        // preview starts out formatted.
        imageLoader.render(selfTextView, getString(R.string.text_post_placeholder));

        fab = (FloatingActionButton) findViewById(R.id.fab);
        // The aliases copy references that are already resolved, so they must run after the
        // findViewById calls above; anchorView and snackbarAnchor both point at the fab.
        previewText = selfTextView;
        coordinatorLayout = rootView;
        flairChipGroup = flairGroup;
        postTypeGroup = toggleButtonGroup;
        selfPostButton = textPostButton;
        anchorView = fab;
        snackbarAnchor = fab;
        // The fab listener receives the shadowing local chips, the ones that carry the NSFW and
        // spoiler listeners.
        fab.setOnClickListener( new ActionClickListener(this, nsfwChip, spoilerChip, 0));

        Bundle extras = getIntent().getExtras();
        // When the launching Intent names a subreddit, flair loading starts at once for that name,
        // with selector 1 where setSubreddit passes 0.
        if (extras != null && extras.containsKey("POST_SUBREDDIT")) {
            String subredditName =  extras.getString("POST_SUBREDDIT");
            if(subredditName != null) {
                new FlairLoadTask(this, subredditName, 1, 0).execute();
            }
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        // Back never finishes directly; the dialog fragment is shown under a fixed tag, and
        // finishing happens only through onExitConfirmed.
        ExitActivityFragment exitActivityFragment = new ExitActivityFragment();
        exitActivityFragment.show( getSupportFragmentManager(), "exit_activity_fragment");
    }

    @Override
    public final void onExitConfirmed() {
        // Called on confirmation from the exit dialog; it finishes with no result set.
        finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 0 and 1 both upload the picked image URI and differ only in the boolean
        // passed to the upload task; any other code is ignored.
        switch(requestCode) {
            case 0:
                if(resultCode == Activity.RESULT_OK){
                    Uri imageUri = data.getData();
                    new SubmitPostImageUploadTask(this, imageUri, false).execute();

                }
                break;
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // For code 1, a missing Intent or a missing URI skips the upload with nothing
                    // shown.
                    if (data == null) {
                        return;
                    }
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    new SubmitPostImageUploadTask(this, uri, true).execute();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void insertText(String text) {
        // Inserts at the selection start; a selected range is kept and the text goes in front of
        // it. A negative start, meaning there is no selection in the field, inserts nothing.
        int start = textPostEditText.getSelectionStart();
        if(start < 0) {
            return;
        }
        Editable body = textPostEditText.getEditableText();
        body.insert(start, text);
    }

    @Override
    public final void insertLink(String linkMarkdown) {
        // Retrieve the start and end positions of selected text, if any
        int start = textPostEditText.getSelectionStart();
        int end = textPostEditText.getSelectionEnd();

        // Ensure that start is non-negative (0 or higher)
        if(start < 0) {
            return;
        }

        // If text is selected, replace it with the hyperlink. Otherwise, add at cursor position
        if (start == end) {
            textPostEditText.getEditableText().insert(start, linkMarkdown);
        }
        else {
            // Selection start can exceed end when text is selected backwards, so min and max order
            // the range; with a selection from 12 to 4, characters 4 to 12 are replaced by the
            // link markdown.
            textPostEditText.getEditableText().replace(Math.min(start, end), Math.max(start, end), linkMarkdown);
        }
    }

    /**
     * Returns the checked chip's text and tag, or null when no chip is checked or the checked chip
     * is the no-flair chip.
     */
    public final String[] getSelectedFlair() {
        String[] selectedFlair = null;

        // All chips are scanned without stopping, so if more than one is checked the last one
        // wins.
        for ( int i = 0; i < flairGroup.getChildCount(); i++ ) {
            View cview = flairGroup.getChildAt(i);
            if (cview instanceof Chip) {
                Chip chip = (Chip) cview;
                if (chip.isChecked() && chip.getText() != null) {
                    selectedFlair = new String[2];
                    selectedFlair[0] = chip.getText().toString();
                    // The cast assumes the chip's tag is a String or null; the no-flair chip
                    // created in onCreate gets no tag.
                    selectedFlair[1] = (String) chip.getTag();
                    // Recognised by its text, so another chip whose text equals R.string.no_flair
                    // would also count as no flair.
                    if( selectedFlair[0].equals( getString( R.string.no_flair) )) {
                        selectedFlair = null;
                    }
                }
            }
        }

        return selectedFlair;
    }

    public final void setSubreddit(Subreddit subreddit) {

        // A null subreddit changes only the rules button and leaves the field, title, icon and
        // flairs as they were.
        if (subreddit != null) {
            this.subreddit = subreddit;
            subredditTitle.setTextAppearance( R.style.bottomBarTitle );
            subredditTitle.setText( subreddit.displayName );
            String iconUrl = subreddit.communityIcon;
            // An icon URL that is null or empty falls back to the frontpage drawable, so no stale
            // icon from an earlier pick stays on screen.
            if(iconUrl != null && iconUrl.length() != 0) {
                Glide.with(this)
                        .load(subreddit.communityIcon)
                        .circleCrop()
                        .into(subredditIcon);
            }
            else {
                subredditIcon.setImageResource( R.drawable.frontpage );
            }

            rulesButton.setEnabled(true);
            rulesButton.setOnClickListener( new c_2(this, 5, subreddit));

            // updateSubtitle reads the title view's text, so it must run after setText above to
            // show the new name.
            updateSubtitle();

            // Flairs are loaded for every newly set subreddit, with selector 0.
            new FlairLoadTask(this, subreddit.displayName, 0, 0).execute();
        } else {
            rulesButton.setEnabled( false );
        }
    }

    public final void updateSubtitle() {

        // Relies on the title view's text and not the subreddit field, so the placeholder prompt
        // text means no subreddit has been picked yet.
        String subreddit = subredditTitle.getText().toString();

        // The first three characters, "10 ", are the fake score the score style is applied to
        // below.
        StringBuilder subtitleBuilder = new StringBuilder("10 1 minute ago");

        // For a subreddit named android the result is "10 1 minute ago in r/android"; while the
        // title still shows the pick prompt, only "10 1 minute ago" remains.
        if( !subreddit.equals( getString( R.string.pick_subreddit) ) ) {
            subtitleBuilder.append(" " + "in" +" ");
            subtitleBuilder.append("r/" + subreddit);
        }

        StyleSpan boldTitle = new StyleSpan(Typeface.BOLD);
        SpannableStringBuilder boldBuilder = new SpannableStringBuilder( subtitleBuilder );
        // The score style covers indices 0 to 3 and the subtitle style the rest; the bold span
        // then covers the whole string on top of both.
        boldBuilder.setSpan(new TextAppearanceSpan(this, R.style.postScore), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        boldBuilder.setSpan(new TextAppearanceSpan(this, R.style.postSubtitle), 3, boldBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        boldBuilder.setSpan(boldTitle, 0, subtitleBuilder.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        subtitleView.setText(boldBuilder, TextView.BufferType.SPANNABLE);

    }

    public final void setTitlePreview(String formattedTitle){

        StyleSpan boldTitle = new StyleSpan(Typeface.BOLD);
        // Bolds the whole title; the text is passed in from outside, so callers decide what the
        // preview title reads.
        SpannableStringBuilder boldBuilder = new SpannableStringBuilder( formattedTitle );
        boldBuilder.setSpan(boldTitle, 0, formattedTitle.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        titleView.setText(boldBuilder, TextView.BufferType.SPANNABLE);
    }

    public final void updateUrlPreview() {

        String subredditTitle = this.subredditTitle.getText().toString();
        String selectedFlair[] = this.getSelectedFlair();

        // Stays empty when none of the three type buttons is checked.
        String previewUrl = "";
        if( this.textPostButton.isChecked() ) {
            previewUrl = "self";
        } else if (this.linkPostButton.isChecked() ){
            previewUrl = linkPostEditText.getText().toString();
            // A link post with an empty link field shows "link" so the URL line is never blank for
            // that type.
            if(previewUrl.length() == 0) {
                previewUrl = "link";
            }
        } else if (this.imagePostButton.isChecked() ){
            previewUrl = "imgur";
        }
        // Only text posts get the subreddit suffix: text post in pics gives "self.pics"; link and
        // image posts keep their value as is.
        if( this.textPostButton.isChecked() && subredditTitle.length() > 0 && !subredditTitle.equals( getString( R.string.pick_subreddit ) )) {
            previewUrl = previewUrl + "." + subredditTitle;
        }

        urlView.setText( previewUrl );

        // The flair label shows the chip text only when getSelectedFlair returns a real flair, and
        // is hidden otherwise.
        if( selectedFlair != null) {
            String selectedFlairName = selectedFlair[0];
            this.flairView.setText( selectedFlairName );
            this.flairView.setVisibility( View.VISIBLE );
        } else {
            this.flairView.setVisibility( View.GONE );
        }

    }
}
