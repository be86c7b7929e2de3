/*
 * Provides an editor for writing a reply to a link or a comment, or for rewriting an existing
 * comment, with a toggle between the input and a rendered preview. onCreate reads up to three
 * parcelables from the intent extras and then wires the views. It builds one ImageLoader that
 * renders both the comment being answered and the live preview, and it shows either a link card or
 * a comment view as context. Toolbar buttons get listeners that receive this activity, and
 * insertText and insertLink edit the text at the current selection. A picked image comes back
 * through onActivityResult to start an upload, and a back press with unsaved text asks for
 * confirmation before finishing.
 */
package com.elneren.nfr.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.actions.HintFocusListener;
import app.actions.EditorImageUploadTask;
import app.actions.MarkdownToolbarClickListener;
import app.actions.SubmitEnableWatcher;
import app.actions.TextInsertClickListener;
import app.actions.ViewStyler;
import actions.ViewSwitchClickListener;

import base.BaseActivity;

import markdown.ImageDiskCache;

import markdown.ColorFilterTransform;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Comment;
import com.elneren.nfr.apis.reddit.things.Link;

import markdown.CircleCropTransform;

import markdown.ImageDecodeOptions;

import app.callbacks.DisplayUtils;

import app.ui.dialogs.MarkdownEditorHeadingCallbacks;
import app.ui.dialogs.MarkdownEditorLinkCallbacks;

import app.ui.handlers.EventDispatcher;

import app.ui.ExitActivityCallbacks;
import app.ui.ExitActivityFragment;

import markdown.BlurTransform;
import markdown.GrayscaleTransform;

import app.util.NumberFormatter;

import app.security.AppEventHandler;

import app.post.holder.SubmissionViewHolder;

import markdown.BitmapTransform;
import markdown.ImageLoader;
import markdown.ImageRequestBuilder;

import markdown.CenterCropTransform;
import markdown.MarkdownQuotePlugin;

import app.network.SessionManager;

import markdown.SpanRenderer;

import markdown.MarkdownTextViewPlugin;

public class MarkdownEditorActivity extends BaseActivity implements MarkdownEditorHeadingCallbacks,
        MarkdownEditorLinkCallbacks, ExitActivityCallbacks {

    /**
     * Only request code 0 with RESULT_OK and a non-null intent and data URI is handled, by handing
     * the picked URI to an EditorImageUploadTask; other results go only to the superclass.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 0 && resultCode == RESULT_OK && intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                new EditorImageUploadTask(this, data).execute(new Void[0]);
            }
        }
    }
    /**
     * Assigned in onCreate, so insertText and insertLink assume onCreate has already run.
     */
    public EditText editText;
    public CoordinatorLayout rootView;
    /**
     * At most one of the context fields is expected to be set; if the intent has no extras, all
     * three keep their default null.
     */
    public Link replyToLink;
    public Comment replyToComment;
    public Comment editComment;
    public FloatingActionButton fab;
    public ImageButton uploadImageButton;
    /** The same views under the names the image upload uses. */
    public EditText markdownInput;
    /**
     * Aliases assigned in onCreate to the same objects as rootView and fab.
     */
    public CoordinatorLayout rootLayout;
    public FloatingActionButton doneButton;
    /**
     * Inserts at the selection start and ignores the selection end, so any selected text is kept
     * and the new text goes before it; for example "ab" with the cursor at 1 and text "**" becomes
     * "a**b". A start of -1 means the field has no cursor, and nothing is inserted.
     */
    @Override
    public final void insertText(String text) {
        int start = editText.getSelectionStart();

        if (start < 0)
            return;
        else
            editText.getEditableText().insert(start, text);
    }
    /**
     * With a selection, the selected range is replaced by the text; min and max are used because
     * the start can exceed the end when text was selected backwards. For example, "hello world"
     * with 6..11 selected and "[x](y)" gives "hello [x](y)".
     */
    @Override
    public final void insertLink(String text) {
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();

        if (start < 0)
            return;
        else if (start == end)
            editText.getEditableText().insert(start, text);
        else
            editText.getEditableText().replace(Math.min(start, end), Math.max(start, end), text);
    }
    /**
     * Trimming means text made only of whitespace counts as empty, so the activity leaves without
     * asking; otherwise the confirmation fragment decides, and onExitConfirmed finishes.
     */
    @Override
    public final void onBackPressed() {
        if (editText.getText().toString().trim().length() > 0) {
            ExitActivityFragment exitActivityFragment = new ExitActivityFragment();
            exitActivityFragment.show(getSupportFragmentManager(), "exit_activity_fragment");
        } else
            super.onBackPressed();
    }
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_markdown_editor);

        // get info about link and/or parent comment from bundle
        Bundle extras = getIntent().getExtras();

        // Each missing key resets its field to null explicitly, so a field never keeps a value
        // from an earlier instance.
        if (extras != null) {
            if (extras.containsKey("REPLY_TO_LINK"))
                replyToLink = extras.getParcelable("REPLY_TO_LINK");
            else
                replyToLink = null;
            if (extras.containsKey("REPLY_TO_COMMENT"))
                replyToComment = extras.getParcelable("REPLY_TO_COMMENT");
            else
                replyToComment = null;
            if (extras.containsKey("EDIT_COMMENT"))
                editComment = extras.getParcelable("EDIT_COMMENT");
            else
                editComment = null;
        }

        // if neither a link nor a comment was passed to this activity then show an error
        if (replyToLink == null && replyToComment == null && editComment == null) {
            Toast.makeText(this, R.string.markdown_editor_error, Toast.LENGTH_LONG).show();
            // finish() does not end onCreate, so the setup below still runs with all three fields
            // null, and neither context branch is taken.
            finish();
        }

        rootView = findViewById(R.id.root_view);

        fab = findViewById(R.id.fab);
        // The FAB starts disabled while the input is still empty.
        fab.setEnabled(false);
        fab.setOnClickListener(new MarkdownToolbarClickListener(this, 2));
        rootLayout = rootView;
        doneButton = fab;

        // Editor / Preview view switcher
        final ViewSwitcher viewSwitcher = findViewById(R.id.view_switcher);
        final MaterialButton btnReplyingTo = findViewById(R.id.btn_replying_to);
        final MaterialButton btnPreview = findViewById(R.id.btn_preview);

        // The two view-switch listeners get mirrored animation pairs, so going back to the reply
        // view slides in the opposite direction to opening the preview.
        final Animation slideInRight = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        final Animation slideOutLeft = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
        final Animation slideInLeft = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
        final Animation slideOutRight = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);

        // by default reply to is displayed, so check this option
        btnReplyingTo.setChecked(true);

        btnReplyingTo.setOnClickListener(new ViewSwitchClickListener(this, viewSwitcher, slideInLeft, slideOutRight, 0));
        btnPreview.setOnClickListener(new ViewSwitchClickListener(this, viewSwitcher, slideInRight, slideOutLeft, 1));

        // Reply / Edit
        final TextInputLayout textInputLayout = findViewById(R.id.text_input_layout);
        editText = findViewById(R.id.edit_text);
        markdownInput = editText;
        final ImageButton btnBold = findViewById(R.id.btn_format_bold);
        final ImageButton btnItalic = findViewById(R.id.btn_format_italic);
        final ImageButton btnHeading = findViewById(R.id.btn_format_heading);
        final ImageButton btnLink = findViewById(R.id.btn_format_link);
        final ImageButton btnQuote = findViewById(R.id.btn_format_quote);
        uploadImageButton = findViewById(R.id.btn_format_upload_image);
        final ImageButton btnStrikethrough = findViewById(R.id.btn_format_strikethrough);
        final ImageButton btnListBulleted = findViewById(R.id.btn_format_list_bulleted);
        final ImageButton btnListNumbered = findViewById(R.id.btn_format_list_numbered);
        final ImageButton btnSuperscript = findViewById(R.id.btn_format_superscript);
        final ImageButton btnCode = findViewById(R.id.btn_format_code);
        final ImageButton btnHRule = findViewById(R.id.btn_format_horizontal_rule);
        final ImageButton btnSubreddit = findViewById(R.id.btn_format_subreddit);
        final ImageButton btnProfile = findViewById(R.id.btn_format_user);

        // prepare for markdown
        SpanRenderer plugin = new SpanRenderer();
        plugin.addPlugin(new MarkdownQuotePlugin(1));
        plugin.addPlugin(new MarkdownQuotePlugin(0));
        ImageRequestBuilder imageBuilder = ImageLoader.builder(this);

        imageBuilder.usePlugin(MarkdownTextViewPlugin.create(this));
        imageBuilder.usePlugin(new BitmapTransform());
        imageBuilder.usePlugin(plugin);
        imageBuilder.usePlugin(new BlurTransform(1));
        imageBuilder.usePlugin(new CenterCropTransform());
        imageBuilder.usePlugin(new CircleCropTransform());
        imageBuilder.usePlugin(new GrayscaleTransform());
        imageBuilder.usePlugin(new ColorFilterTransform());
        imageBuilder.usePlugin(new BlurTransform(0));
        imageBuilder.usePlugin(new ImageDecodeOptions());
        imageBuilder.usePlugin(new ImageDiskCache());
        // The event dispatcher is given a Glide request manager bound to this activity.
        imageBuilder.usePlugin(new ViewStyler(new EventDispatcher(21, com.bumptech.glide.Glide.with(this))));

        imageBuilder.usePlugin(new ViewStyler(1, this));
        // The single loader built here is shared by the comment-body render below and the preview
        // text watcher.
        final ImageLoader finalImageLoader = imageBuilder.build();

        // One bold span object is reused for the comment score, the comment timestamp and the
        // preview score.
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        final MaterialCardView linkViewContainer;
        final View commentViewContainer;
        SubmissionViewHolder viewHolder;

        // A link takes precedence over a comment; when only editComment is set, neither branch
        // runs and both containers keep their layout visibility.
        if (replyToLink != null) {
            linkViewContainer = findViewById(R.id.link_view_container);
            commentViewContainer = findViewById(R.id.comment_view_container);

            linkViewContainer.setVisibility(View.VISIBLE);
            commentViewContainer.setVisibility(View.GONE);

            // The row is inflated without attaching it, so it can be bound first and then added to
            // the card.
            View v = LayoutInflater.from(linkViewContainer.getContext()).inflate(R.layout.link_list_adapter, linkViewContainer, false);

            viewHolder = new SubmissionViewHolder(v);
            // enable text selection
            viewHolder.textSelectable = true;
            viewHolder.bind(replyToLink, new AppEventHandler(6, this));
            linkViewContainer.addView(v);
        } else if (replyToComment != null) {
            commentViewContainer = findViewById(R.id.comment_view_container);
            linkViewContainer = findViewById(R.id.link_view_container);

            commentViewContainer.setVisibility(View.VISIBLE);
            linkViewContainer.setVisibility(View.GONE);

            Chip chipAuthor = commentViewContainer.findViewById(R.id.chip_author);
            TextView tvCommentAwards = commentViewContainer.findViewById(R.id.chip_awards);
            TextView tvCommentScore = commentViewContainer.findViewById(R.id.comment_score);
            TextView tvCommentTimestamp = commentViewContainer.findViewById(R.id.comment_timestamp);
            TextView tvCommentBody = commentViewContainer.findViewById(R.id.comment_body);

            // The author chip gets its own click listener, mode 3.
            chipAuthor.setText(replyToComment.author);
            chipAuthor.setOnClickListener(new MarkdownToolbarClickListener(this, 3));

            // if number of awards not zero then display it as well
            if (replyToComment.totalAwards > 0) {
                tvCommentAwards.setText(String.valueOf(replyToComment.totalAwards));
                tvCommentAwards.setVisibility(View.VISIBLE);
                tvCommentAwards.setOnClickListener(new MarkdownToolbarClickListener(this, 4));
            } else {
                tvCommentAwards.setVisibility(View.GONE);
            }

            // if score is hidden then show '?' instead of a number
            String scoreStr = replyToComment.scoreHidden ? "?" : NumberFormatter.format(replyToComment.score);

            // request bold font for the score
            SpannableStringBuilder str = new SpannableStringBuilder(scoreStr);
            // The span covers the whole score string, including "?" when the score is hidden.
            str.setSpan(boldSpan, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvCommentScore.setText(str, TextView.BufferType.SPANNABLE);

            // get the time and unit that has elapsed since comment creation
            String timeStr[] = DisplayUtils.getTimeAgo(replyToComment.createdUtc, true);

            StringBuilder sbTime = new StringBuilder();
            // The value and unit are joined with nothing between them, so any spacing has to come
            // from the returned strings.
            sbTime.append(timeStr[0]).append(timeStr[1]);

            // request bold font for time value
            str = new SpannableStringBuilder(sbTime);

            str.setSpan(boldSpan, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // tag comment with time and unit (e.g. 2 hours)
            tvCommentTimestamp.setText(str, TextView.BufferType.SPANNABLE);

            // depending on whether user has liked or disliked a comment a compound drawable will be added
            if (replyToComment.likes == null)
                tvCommentScore.setCompoundDrawables(null, null, null, null);
            else if(replyToComment.likes)
                tvCommentScore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_upvoted_24dp, 0);
            else
                tvCommentScore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_downvoted_24dp, 0);
            // markdown parse and spanner creation
            finalImageLoader.setMarkdown(tvCommentBody, replyToComment.body);
        }

        // The preview header imitates a fresh comment: the logged-in username or the "you" string,
        // a score of "1" and the literal timestamp "now".
        final TextView tvPreviewAuthor = findViewById(R.id.preview_chip_author);

        // get username for user post
        if (SessionManager.getInstance().isLoggedIn())
            tvPreviewAuthor.setText(SessionManager.getInstance().username);
        else
            tvPreviewAuthor.setText(getString(R.string.you));

        final TextView tvPreviewCommentScore = findViewById(R.id.preview_comment_score);

        SpannableStringBuilder strBuilder = new SpannableStringBuilder("1");

        // apply bold font style to score as well
        strBuilder.setSpan(boldSpan, 0, strBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPreviewCommentScore.setText(strBuilder, TextView.BufferType.SPANNABLE);

        final TextView tvPreviewTimestamp = findViewById(R.id.preview_comment_timestamp);

        tvPreviewTimestamp.setText("now", TextView.BufferType.SPANNABLE);

        // Markdown preview
        final TextView tvPreviewMarkdown = findViewById(R.id.preview_markdown);

        // The focus listener gets the TextInputLayout so it can act on the hint shown around the
        // input.
        editText.setOnFocusChangeListener(new HintFocusListener(this, textInputLayout, 0));
        btnHeading.setOnClickListener(new MarkdownToolbarClickListener(this, 5));
        // text insertion occurs based on CURSOR position
        btnLink.setOnClickListener(new MarkdownToolbarClickListener(this, 0));
        // The flag is true only for bold, italic and strikethrough, the markers that markdown
        // writes on both sides of text, and false for every other button.
        btnBold.setOnClickListener(new TextInsertClickListener(this, "**", true));
        btnItalic.setOnClickListener(new TextInsertClickListener(this, "_", true));
        btnQuote.setOnClickListener(new TextInsertClickListener(this, ">", false));
        btnStrikethrough.setOnClickListener(new TextInsertClickListener(this, "~~", true));

        // The list templates end with a newline and hold placeholder words meant to be typed over.
        final String list = "* replace\n* this\n* text\n";
        final String numberedList = "1. replace\n2. this\n3. text\n";

        btnListBulleted.setOnClickListener(new TextInsertClickListener(this, list, false));
        btnListNumbered.setOnClickListener(new TextInsertClickListener(this, numberedList, false));
        btnSuperscript.setOnClickListener(new TextInsertClickListener(this, "^", false));

        btnCode.setOnClickListener(new TextInsertClickListener(this, "`", false));
        btnHRule.setOnClickListener(new TextInsertClickListener(this, "---", false));
        btnSubreddit.setOnClickListener(new TextInsertClickListener(this, "/r/", false));
        btnProfile.setOnClickListener(new TextInsertClickListener(this, "/u/", false));

        // The upload button uses the toolbar listener in mode 1, while picked images come back
        // through onActivityResult.
        uploadImageButton.setOnClickListener(new MarkdownToolbarClickListener(this, 1));

        // listen for text changes and enable/disable fab and render the markdown preview
        editText.addTextChangedListener(new SubmitEnableWatcher(
                this, finalImageLoader, tvPreviewMarkdown, 0));

        // if user wants to edit a comment then prefill the edit text and change the hint text
        if (editComment != null) {
            // This runs after the text watcher has been added, so prefilling the body also fires
            // the watcher and fills the preview for an edited comment.
            editText.setText(editComment.body);
            textInputLayout.setHint(getString(R.string.edit_your_comment));
            // When editing, the reply-to toggle is relabeled so it refers to the original comment.
            btnReplyingTo.setText(R.string.original);
        }
    }

    /**
     * Called when the exit confirmation is accepted; nothing here keeps the typed text before the
     * activity closes.
     */
    @Override
    public final void onExitConfirmed() {
        finish();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
