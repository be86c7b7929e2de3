/*
 * Runs a Markdown message composer that either replies to a Message passed as a parcelable extra
 * or starts a new message to a recipient named by a string extra. onCreate reads the extras, wires
 * the formatting buttons and text watchers, and sets up a two-page ViewSwitcher: one page shows
 * the replied-to message, the other a live preview. It then prefills or hides fields depending on
 * which extra was present. The heading and link dialogs write back through insertText and
 * insertLink at the message field's cursor, and a returned image pick starts an upload task in
 * onActivityResult. Every listener built here receives the activity itself, so the public fields
 * below are reachable from them.
 */
package com.elneren.nfr.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.network.SessionManager;

import app.post.holder.MessageViewHolder;

import app.actions.EditTextWatcher;
import app.actions.HintFocusListener;
import app.actions.EditorImageUploadTask;
import app.actions.SendMessageClickListener;
import app.actions.SubmitEnableWatcher;
import app.actions.TextInsertClickListener;
import app.actions.ViewFlipClickListener;
import app.actions.ViewStyler;

import app.callbacks.CallbackDispatcher;

import app.ui.ExitActivityCallbacks;
import app.ui.ExitActivityFragment;

import app.ui.dialogs.MarkdownEditorHeadingCallbacks;
import app.ui.dialogs.MarkdownEditorLinkCallbacks;

import app.ui.handlers.EventDispatcher;

import markdown.BitmapTransform;
import markdown.ImageLoader;
import markdown.ImageRequestBuilder;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Message;

import base.BaseActivity;

import markdown.MarkdownTextViewPlugin;

import markdown.SpanRenderer;

import markdown.ImageDiskCache;

import markdown.ColorFilterTransform;

import markdown.BlurTransform;
import markdown.GrayscaleTransform;

import markdown.CircleCropTransform;

import markdown.ImageDecodeOptions;

import markdown.CenterCropTransform;
import markdown.MarkdownQuotePlugin;

public class SendMessageActivity extends BaseActivity
		implements MarkdownEditorHeadingCallbacks, MarkdownEditorLinkCallbacks, ExitActivityCallbacks {

	/**
	 * Request code matched in onActivityResult; an image result starts an upload only when it
	 * carries this code and RESULT_OK.
	 */
	public static final int PICK_IMAGE_REQUEST = 0;

	/**
	 * Intent extra keys read in onCreate; at least one of them must be present or the activity
	 * shows an error toast and finishes.
	 */
	public static final String MESSAGE_RECIPIENT = "MESSAGE_RECIPIENT";
	public static final String REPLY_TO_MESSAGE = "REPLY_TO_MESSAGE";

	/**
	 * Sentinel recipient value: when the recipient extra equals it, the recipient input wrapper is
	 * made visible so a recipient can be typed.
	 */
	public static final String RECIPIENT_UNKNOWN = "RECIPIENT_UNKNOWN";

	/**
	 * Stays null when the extras lack the key, and so does replyTo; if both are null, onCreate
	 * treats the launch as invalid.
	 */
	public String recipient;
	public Message replyTo;

	/**
	 * View references looked up once in onCreate and kept for the callbacks and lifecycle methods
	 * further down.
	 */
	public CoordinatorLayout rootView;
    public FloatingActionButton fab;

    public EditText recipientField;
    public EditText subjectField;
    public EditText messageField;
    public ImageButton uploadImageButton;
	/** The same objects under the names the send and upload handlers use. */
	public Message replyToMessage;
	/**
	 * These are set by plain assignment near the middle of onCreate, after the views they alias
	 * are found, so they are null until that point.
	 */
	public Message parentMessage;
	public CoordinatorLayout rootLayout;
	public FloatingActionButton sendButton;
	public EditText messageInput;
	public EditText subjectEditText;

	@Override
	public final void onCreate(Bundle savedInstanceStae) {
		super.onCreate(savedInstanceStae);
		setContentView(R.layout.activity_send_message);

		// getExtras() returns null when the intent has no extras; in that case both fields keep
		// their default null and the check below fires.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey(MESSAGE_RECIPIENT)) {
				recipient = extras.getString(MESSAGE_RECIPIENT);
			} else {
                recipient = null;
            }

			if (extras.containsKey(REPLY_TO_MESSAGE)) {
				replyTo = extras.getParcelable(REPLY_TO_MESSAGE);
			} else {
                replyTo = null;
            }
		}

		// Neither a recipient nor a message to reply to leaves nothing to address, so the user
		// sees the error toast and the activity is finished.
		if (recipient == null && replyTo == null) {
			Toast.makeText(this, R.string.markdown_editor_error, Toast.LENGTH_LONG).show();
			finish();
		}

        rootView = findViewById(R.id.root_view);

		fab = findViewById(R.id.fab);
		// The send button starts disabled; this method never enables it, so enabling is left to
		// the listeners that receive the activity.
		fab.setEnabled(false);
		// The send button and the upload, heading and link buttons all share
		// SendMessageClickListener, told apart only by the integer passed with the activity.
		fab.setOnClickListener(new SendMessageClickListener(this, 0));

		// view switcher
		ViewSwitcher viewSwitcher = findViewById(R.id.view_switcher);

		MaterialButton replyingTo = findViewById(R.id.btn_replying_to);
		MaterialButton preview = findViewById(R.id.btn_preview);

		// Each flip button gets a matching pair: "replying to" slides in from the left and out to
		// the right, "preview" the opposite way, so the motion shows which page is entered.
		Animation slideInLeft = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
		Animation slideOutRight = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
		Animation slideInRight = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
		Animation slideOutLeft = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);

		replyingTo.setOnClickListener(new ViewFlipClickListener(viewSwitcher, slideInLeft, slideOutRight, 0));
		preview.setOnClickListener(new ViewFlipClickListener(viewSwitcher, slideInRight, slideOutLeft, 1));

		// input fields
		TextInputLayout recipientFieldWrapper = findViewById(R.id.text_input_layout_recipient);
		TextInputLayout messageFieldWrapper = findViewById(R.id.text_input_layout_message);

		recipientField = findViewById(R.id.edit_text_recipient);
		subjectField = findViewById(R.id.edit_text_subject);
		messageField = findViewById(R.id.edit_text_message);

		// input formatting buttons
		View boldButton = findViewById(R.id.btn_format_bold);
		View italicButton = findViewById(R.id.btn_format_italic);
		View headingButton = findViewById(R.id.btn_format_heading);
		View linkButton = findViewById(R.id.btn_format_link);
		View quoteButton = findViewById(R.id.btn_format_quote);
		uploadImageButton = findViewById(R.id.btn_format_upload_image);
		View strikethroughButton = findViewById(R.id.btn_format_strikethrough);
		View bulletedListButton = findViewById(R.id.btn_format_list_bulleted);
		View numberedListButton = findViewById(R.id.btn_format_list_numbered);
		View superscriptButton = findViewById(R.id.btn_format_superscript);
		View codeButton = findViewById(R.id.btn_format_code);
		View horizontalRuleButton = findViewById(R.id.btn_format_horizontal_rule);
		View subredditButton = findViewById(R.id.btn_format_subreddit);
		View userButton = findViewById(R.id.btn_format_user);

		uploadImageButton.setOnClickListener(new SendMessageClickListener(this, 1));
		// Mirrors the fields set above under their second names; this must run after the
		// findViewById calls or the aliases would hold null.
		replyToMessage = replyTo;
		parentMessage = replyTo;
		rootLayout = rootView;
		sendButton = fab;
		messageInput = messageField;
		subjectEditText = subjectField;

		// initialize message preview
		SpanRenderer renderedMarkdown = new SpanRenderer();
		// The renderer gets two quote plugins built with different integer arguments and is then
		// added to the image request builder as one of its components.
		renderedMarkdown.register(new MarkdownQuotePlugin(1));
		renderedMarkdown.register(new MarkdownQuotePlugin(0));

		// The builder collects the plugin, the transforms, the disk cache and two ViewStyler
		// instances in this order; the built loader is later handed to the message field's watcher
		// together with the preview body view.
		ImageRequestBuilder imageRequestBuilder = ImageLoader.with(this);
		imageRequestBuilder.add(MarkdownTextViewPlugin.create(this));
		imageRequestBuilder.add(new BitmapTransform());
		imageRequestBuilder.add(renderedMarkdown);
		imageRequestBuilder.add(new BlurTransform(1));
		imageRequestBuilder.add(new CenterCropTransform());
		imageRequestBuilder.add(new CircleCropTransform());
		imageRequestBuilder.add(new GrayscaleTransform());
		imageRequestBuilder.add(new ColorFilterTransform());
		imageRequestBuilder.add(new BlurTransform(0));
		imageRequestBuilder.add(new ImageDecodeOptions());
		imageRequestBuilder.add(new ImageDiskCache());
		imageRequestBuilder.add(new ViewStyler(new EventDispatcher(21, com.bumptech.glide.Glide.with(this))));
		imageRequestBuilder.add(new ViewStyler(2, this));

		ImageLoader imageDrawer = imageRequestBuilder.build();

		StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);

		View messagePreviewContainer = findViewById(R.id.message_view_scrollview);
		FrameLayout itemContainer = findViewById(R.id.message_view_container);
		// When replying, the original message is inflated with attachToRoot false and added
		// explicitly, so the container's layout params apply without attaching it twice; without a
		// reply, the whole preview scroll area is hidden.
		if (replyTo != null) {
			itemContainer.setVisibility(View.VISIBLE);
			LayoutInflater inflater = LayoutInflater.from(itemContainer.getContext());
			View itemView = inflater.inflate(R.layout.message, itemContainer, false);

			MessageViewHolder holder = new MessageViewHolder(itemView);
			holder.bind(replyTo, new CallbackDispatcher(7, this));

			itemContainer.addView(itemView);
		} else {
            messagePreviewContainer.setVisibility(View.GONE);
        }

		Chip author = findViewById(R.id.preview_chip_author);
		TextView timestamp = findViewById(R.id.preview_message_timestamp);
		TextView messageSubject = findViewById(R.id.preview_message_subject);
		TextView messageText = findViewById(R.id.preview_message_body);

		// The preview author chip shows the signed-in username from the SessionManager singleton,
		// and the timestamp is the fixed text "now", because the message is not sent yet.
		author.setText(SessionManager.getInstance().username);
		timestamp.setText("now", TextView.BufferType.SPANNABLE);

		// input helper buttons
		headingButton.setOnClickListener(new SendMessageClickListener(this, 2));
		linkButton.setOnClickListener(new SendMessageClickListener(this, 3));
		// The boolean is true only for the bold, italic and strikethrough markers; every list,
		// quote, code, rule and link-prefix insert passes false.
		boldButton.setOnClickListener(new TextInsertClickListener(this, "**", true));
		italicButton.setOnClickListener(new TextInsertClickListener(this, "_", true));
		quoteButton.setOnClickListener(new TextInsertClickListener(this, ">", false));
		strikethroughButton.setOnClickListener(new TextInsertClickListener(this, "~~", true));
		// List buttons insert a three-line placeholder list for the user to overwrite; the
		// numbered version numbers its items 1 to 3.
		bulletedListButton.setOnClickListener(new TextInsertClickListener(this, "* replace\n* this\n* text\n",false));
		numberedListButton.setOnClickListener(new TextInsertClickListener(this, "1. replace\n2. this\n3. text\n", false));
		superscriptButton.setOnClickListener(new TextInsertClickListener(this, "^", false));
		codeButton.setOnClickListener(new TextInsertClickListener(this, "`", false));
		horizontalRuleButton.setOnClickListener(new TextInsertClickListener(this, "---", false));
		subredditButton.setOnClickListener(new TextInsertClickListener(this, "/r/", false));
		userButton.setOnClickListener(new TextInsertClickListener(this, "/u/", false));

		// text watchers
		subjectField.addTextChangedListener(new EditTextWatcher(this, 1, messageSubject));
		messageField.addTextChangedListener(new SubmitEnableWatcher(this, imageDrawer, messageText, 1));
		messageField.setOnFocusChangeListener(new HintFocusListener(this, messageFieldWrapper, 1));

		// configure subject and recipient prefill
		if (replyTo != null) {

			replyingTo.setChecked(true);
			preview.setChecked(false);

			subjectField.setText(replyTo.subject);
			messageSubject.setText(replyTo.subject);

			subjectField.setEnabled(false);

		} else if (recipient != null) {
			if (recipient.equals(RECIPIENT_UNKNOWN)) {
				recipientFieldWrapper.setVisibility(View.VISIBLE);
			}

            replyingTo.setVisibility(View.GONE);
			preview.setChecked(true);
			viewSwitcher.showNext();
		}
	}

	//region LIFECYCLE

	@Override
	public final void onExitConfirmed() {
		// Called once the exit dialog is confirmed; it finishes immediately, discarding any typed
		// text.
		finish();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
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
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// An upload starts only when the request code matches, the result is RESULT_OK, and both
		// the intent and its URI are non-null; anything else is ignored.
		if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK) {
			if (data != null) {
				Uri selectedImage = data.getData();

				if (selectedImage != null) {
					new EditorImageUploadTask(this, selectedImage).execute();
				}
			}
		}
	}

	@Override
	public final void onBackPressed() {
		// Text is trimmed first, so a body of only spaces or newlines, for example "  \n", counts
		// as empty and back navigation happens without asking.
		if (messageField.getText().toString().trim().length() > 0) {
			ExitActivityFragment exitActivityFragment = new ExitActivityFragment();
			// A non-empty body shows a confirmation fragment instead; the activity is finished
			// only from onExitConfirmed.
			exitActivityFragment.show(getFragmentManagerCompat(), "exit_activity_fragment");
		} else {
			super.onBackPressed();
		}
	}

	//endregion

	//region CALLBACK

	@Override
	public final void insertLink(String url) {
		int selectionStart = messageField.getSelectionStart();
		int selectionEnd = messageField.getSelectionEnd();

		// A negative selection start means the field has no cursor, so nothing is inserted.
		if (selectionStart < 0) return;

		if (selectionStart == selectionEnd) {
			messageField.getEditableText().insert(selectionStart, url);
		} else {
			// The selection may run backwards, so min and max order the range; for start 10 and
			// end 4, characters 4 to 10 are replaced by the url.
			messageField.getEditableText().replace(Math.min(selectionStart, selectionEnd), Math.max(selectionStart, selectionEnd), url);
		}
	}

	@Override
	public final void insertText(String text) {
		int selectionStart = messageField.getSelectionStart();

		if (selectionStart < 0) return;

		messageField.getEditableText().insert(selectionStart, text);
	}

	//endregion
}
