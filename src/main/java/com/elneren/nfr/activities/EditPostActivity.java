/*
 * Loads the post from the intent, then wires the toolbar. The fab and the upload, heading and link
 * buttons go to EditPostClickListener kinds 0 to 3, and each remaining format button goes to a
 * TextInsertClickListener with its markdown snippet. A chain of plugins builds the ImageLoader
 * that EditTextWatcher uses for the live preview. insertText and insertLink are the dialog
 * callbacks that write at the cursor, and onActivityResult hands a picked image to
 * EditorImageUploadTask. Back with changed text goes through ExitActivityFragment, which calls
 * onExitConfirmed.
 */
package com.elneren.nfr.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Link;

import app.actions.EditPostClickListener;
import app.actions.EditTextWatcher;
import app.actions.EditorImageUploadTask;
import app.actions.TextInsertClickListener;
import app.actions.ViewStyler;
import app.ui.ExitActivityCallbacks;
import app.ui.ExitActivityFragment;
import app.ui.dialogs.MarkdownEditorHeadingCallbacks;
import app.ui.dialogs.MarkdownEditorLinkCallbacks;
import base.BaseActivity;
import markdown.BitmapTransform;
import markdown.BlurTransform;
import markdown.CenterCropTransform;
import markdown.CircleCropTransform;
import markdown.ColorFilterTransform;
import markdown.GrayscaleTransform;
import markdown.ImageDecodeOptions;
import markdown.ImageDiskCache;
import markdown.ImageLoader;
import markdown.ImageRequestBuilder;
import markdown.MarkdownQuotePlugin;
import markdown.MarkdownTextViewPlugin;
import markdown.SpanRenderer;

/**
 * Edits the text of one self post, passed as the "LINK" extra. The fab (EditPostClickListener 0)
 * sends it through BackgroundActionTask kind 0, which returns the new text as "EDITED_POST".
 */
public class EditPostActivity extends BaseActivity implements MarkdownEditorHeadingCallbacks,
        MarkdownEditorLinkCallbacks, ExitActivityCallbacks {

    public Link link;
    public CoordinatorLayout rootLayout;
    public EditText editText;
    /** The same field as editText, under the name the image upload uses. */
    public EditText bodyInput;
    public TextView previewText;
    public FloatingActionButton submitButton;
    public View uploadImageButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_post);

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("LINK")) {
            link = extras.getParcelable("LINK");
        }
        // A missing or unreadable extra leaves nothing to edit, so the screen shows an error and
        // closes; the return skips binding views for a finishing activity.
        if (link == null) {
            Toast.makeText(this, R.string.markdown_editor_error, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        rootLayout = findViewById(R.id.root_view);
        TextView titleView = findViewById(R.id.title);
        titleView.setText(link.title);

        editText = findViewById(R.id.edit_text);
        bodyInput = editText;
        previewText = findViewById(R.id.preview_markdown);

        submitButton = findViewById(R.id.fab);
        // Starts disabled so nothing can be sent before the watcher has checked the text.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new EditPostClickListener(this, 0));

        uploadImageButton = findViewById(R.id.btn_format_upload_image);
        uploadImageButton.setOnClickListener(new EditPostClickListener(this, 1));
        findViewById(R.id.btn_format_heading).setOnClickListener(new EditPostClickListener(this, 2));
        findViewById(R.id.btn_format_link).setOnClickListener(new EditPostClickListener(this, 3));

        findViewById(R.id.btn_format_bold).setOnClickListener(new TextInsertClickListener(this, "**", true));
        findViewById(R.id.btn_format_italic).setOnClickListener(new TextInsertClickListener(this, "_", true));
        findViewById(R.id.btn_format_quote).setOnClickListener(new TextInsertClickListener(this, ">", false));
        findViewById(R.id.btn_format_strikethrough).setOnClickListener(new TextInsertClickListener(this, "~~", true));
        findViewById(R.id.btn_format_list_bulleted).setOnClickListener(new TextInsertClickListener(this, "* replace\n* this\n* text\n", false));
        findViewById(R.id.btn_format_list_numbered).setOnClickListener(new TextInsertClickListener(this, "1. replace\n2. this\n3. text\n", false));
        findViewById(R.id.btn_format_superscript).setOnClickListener(new TextInsertClickListener(this, "^", false));
        findViewById(R.id.btn_format_code).setOnClickListener(new TextInsertClickListener(this, "`", false));
        findViewById(R.id.btn_format_horizontal_rule).setOnClickListener(new TextInsertClickListener(this, "---", false));
        findViewById(R.id.btn_format_subreddit).setOnClickListener(new TextInsertClickListener(this, "/r/", false));
        findViewById(R.id.btn_format_user).setOnClickListener(new TextInsertClickListener(this, "/u/", false));

        // Same renderer set as the other editors, themed for this screen by ViewStyler kind 0.
        SpanRenderer spanRenderer = new SpanRenderer();
        spanRenderer.addPlugin(new MarkdownQuotePlugin(1));
        spanRenderer.addPlugin(new MarkdownQuotePlugin(0));
        ImageRequestBuilder builder = ImageLoader.builder(this);
        builder.usePlugin(MarkdownTextViewPlugin.create(this));
        builder.usePlugin(new BitmapTransform());
        builder.usePlugin(spanRenderer);
        builder.usePlugin(new BlurTransform(1));
        builder.usePlugin(new CenterCropTransform());
        builder.usePlugin(new CircleCropTransform());
        builder.usePlugin(new GrayscaleTransform());
        builder.usePlugin(new ColorFilterTransform());
        builder.usePlugin(new BlurTransform(0));
        builder.usePlugin(new ImageDecodeOptions());
        builder.usePlugin(new ImageDiskCache());
        builder.usePlugin(new ViewStyler(0, this));
        // Built anew on every onCreate and handed only to the watcher, so a recreated screen gets
        // its own loader.
        ImageLoader imageLoader = builder.build();

        // The watcher renders the preview and enables the fab only for non-blank text. The post's
        // current text is set after it is attached, so it goes through the watcher too.
        editText.addTextChangedListener(new EditTextWatcher(this, 0, imageLoader));
        // Only on first creation: after recreation the framework restores the EditText's edited
        // text, and setting the post's text here would wipe the user's changes.
        if (savedInstanceState == null) {
            editText.setText(link.getSelfText());
        }
    }

    /** Request code 0 is the image picked for upload; its link is inserted at the cursor. */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick or a result without a uri is ignored, and nothing is uploaded.
        if (requestCode == 0 && resultCode == RESULT_OK && intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                // execute takes no arguments; the uri reaches the task through its constructor,
                // and the task writes into bodyInput.
                new EditorImageUploadTask(this, data).execute(new Void[0]);
            }
        }
    }

    @Override
    public final void insertText(String text) {
        int start = editText.getSelectionStart();
        // getSelectionStart returns -1 when the field has no cursor; the text is then dropped
        // rather than inserted at an invalid offset.
        if (start >= 0) {
            editText.getEditableText().insert(start, text);
        }
    }

    @Override
    public final void insertLink(String text) {
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        // With no cursor the link is dropped; with an empty selection it is inserted at the
        // cursor.
        if (start < 0) {
            return;
        } else if (start == end) {
            editText.getEditableText().insert(start, text);
        } else {
            // A selection made backwards has start after end, hence min and max; a selection from
            // 10 back to 4 replaces characters 4 to 10.
            editText.getEditableText().replace(Math.min(start, end), Math.max(start, end), text);
        }
    }

    /** Leaving with changed text asks first, through the exit sheet. */
    @Override
    public final void onBackPressed() {
        // Compares the whole text with the post's self text, so typing and then undoing the change
        // leaves without asking.
        if (link != null && !editText.getText().toString().equals(link.getSelfText())) {
            new ExitActivityFragment().show(getSupportFragmentManager(), "exit_activity_fragment");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onExitConfirmed() {
        // Calls finish rather than onBackPressed, which would run the changed-text check again and
        // reopen the sheet.
        finish();
    }
}
