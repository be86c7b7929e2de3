/*
 * Shows the accessibility settings screen with a sample comment preview built from a bundled JSON
 * asset. onCreate attaches an AccessibilityDialogHolder to the comment text size row, reads
 * settings_example_comment.json into a string and parses it. When the object's kind is "t1", it
 * builds a Comment from the data and draws it with renderComment. Back navigation always reports
 * RESULT_OK.
 */
package com.elneren.nfr.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import parser.JsonParser;

import json.JsonObject;

import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Comment;

import base.AccessibilityDialogHolder;
import base.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;

import app.ui.handlers.MultiActionHandler;

import holder.CommentViewHolder;

public class SettingsAccessibilityActivity extends BaseActivity {

	public static final int REQUEST_CODE = 0;

	public Comment comment;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_accessibility);

		CoordinatorLayout rootView = findViewById(R.id.root_view);

		// settings group

		LinearLayout commentTextSize = findViewById(R.id.setting_comment_text_size);
		// The same dialog holder class is used by the filters screen with code 11; this row passes
		// 10.
		commentTextSize.setOnClickListener(new AccessibilityDialogHolder(10, this));

		String response = null;
		// loading json data from internal assets directory
		try {
			InputStream inputStream = getAssets().open("settings_example_comment.json");

			// The buffer is sized from available() and filled by one read call, then decoded as
			// UTF-8.
			int size = inputStream.available();
			byte[] buffer = new byte[size];
			inputStream.read(buffer);

			inputStream.close();

			response = new String(buffer, StandardCharsets.UTF_8);

		} catch (IOException exception) {
			exception.printStackTrace();
		}

		JsonParser parser = new JsonParser();

		AbstractMap map = null;
		try {
			// The parser result is cast to JsonObject; any exception from parsing or casting
			// leaves map null.
			map = (JsonObject) parser.parse(response);
		} catch (Exception e) {
			map = null;
		}

		// only a comment ("t1") is rendered
		String kind = (String) map.get("kind");
		if (kind != null && kind.equals("t1")) {
			JsonObject data = (JsonObject) map.get("data");
			// The comment is built with its kind "t1", the inner data object and 0; the field
			// keeps it so renderComment can be run again.
			comment = new Comment("t1", data, 0);
			renderComment();
		}
	}

	/**
	 * Clears the container before inflating, so calling this again replaces the preview instead of
	 * stacking a second comment.
	 */
	public final void renderComment() {
		FrameLayout itemContainer = findViewById(R.id.comment_view_container);
		itemContainer.removeAllViews();

		LayoutInflater inflater = LayoutInflater.from(itemContainer.getContext());
		View itemView = inflater.inflate(R.layout.comment, itemContainer, false);
		CommentViewHolder holder = new CommentViewHolder(itemView);
        // Only the comment and the handler are supplied; the other arguments are null, 0 and
        // false.
        holder.bind(null, comment, null, null, null, 0,
				false, new MultiActionHandler(12, this));

        itemContainer.addView(itemView);
	}

	// region LIFECYCLE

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
	public final void onBackPressed() {
		Intent result = new Intent();

		// The result is RESULT_OK on every back press, with an empty intent, unlike
		// SettingsActivity, which reports whether anything changed.
		setResult(RESULT_OK, result);
		super.onBackPressed();
	}

	// endregion
}
