/*
 * Settings screen for how posts are shown: view style, title size, font weight, post theme, image
 * height, image gradient and GIF autoplay. onCreate reads each current value from FilterUtils or
 * the shared preferences file and checks the matching toggle button. Clicks are handed to
 * PostViewSettingsListener, ViewStyleClickListener or CompoundToggleListener, each built with the
 * activity and an integer code. A sample link parsed from settings_example_post.json is drawn by
 * renderLink in the layout for the stored view style, so the preview follows the current choice,
 * and back navigation always returns RESULT_OK.
 */
package com.elneren.nfr.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.util.FilterUtils;

import parser.JsonParser;

import json.JsonObject;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Link;

import base.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;

import app.ui.handlers.EventDispatcher;

import app.callbacks.DisplayUtils;
import app.callbacks.CallbackDispatcher;

import app.post.holder.SubmissionViewHolder;
import app.post.holder.PostViewHolder;
import app.post.holder.PostViewHolder2;

import app.security.AppEventHandler;

import app.actions.PostViewSettingsListener;
import app.actions.ViewStyleClickListener;
import app.actions.CompoundToggleListener;

public class SettingsPostViewActivity extends BaseActivity {

	public static final int REQUEST_CODE = 0;

	public Link link;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_settings_post_view);

	    CoordinatorLayout rootView = findViewById(R.id.root_view);

	    View previewContainer = findViewById(R.id.preview_container);

	    // post view toggle buttons

	    MaterialButtonToggleGroup postViewToggleGroup = findViewById(R.id.toggle_button_group_post_view);

	    // Only "LIST" hides the preview; "CARDS" and any other value show it, and any value other
	    // than those two checks the classic button.
	    String viewStyle = FilterUtils.getPostViewStyle(this);
	    if (viewStyle.equals("LIST")) {
	        postViewToggleGroup.check(R.id.btn_list);
	        previewContainer.setVisibility(View.GONE);
	    } else if (viewStyle.equals("CARDS")) {
	        postViewToggleGroup.check(R.id.btn_cards);
            previewContainer.setVisibility(View.VISIBLE);
	    } else {
	        postViewToggleGroup.check(R.id.btn_classic);
            previewContainer.setVisibility(View.VISIBLE);
	    }

	    MaterialButton listViewButton = findViewById(R.id.btn_list);
	    MaterialButton cardViewButton = findViewById(R.id.btn_cards);
	    MaterialButton classicViewButton = findViewById(R.id.btn_classic);

	    // Codes 0, 1 and 2 go to the list, cards and classic buttons, and each listener also gets
	    // the preview container so it can be shown or hidden.
	    listViewButton.setOnClickListener(new ViewStyleClickListener(this, previewContainer, 0));
	    cardViewButton.setOnClickListener(new ViewStyleClickListener(this, previewContainer, 1));
	    classicViewButton.setOnClickListener(new ViewStyleClickListener(this, previewContainer, 2));

	    // post title size

	    LinearLayout postTitleSizeSetting = findViewById(R.id.setting_post_title_size);
	    // Across every PostViewSettingsListener built here, the codes 0 to 8 are each used exactly
	    // once, one per button.
	    postTitleSizeSetting.setOnClickListener(new PostViewSettingsListener(this, 4));

        // font weight

        MaterialButtonToggleGroup fontWeightToggleGroup = findViewById(R.id.toggle_button_group_font_weight);

        // Bold and italic are checked or unchecked independently in the same group, so both can be
        // on at once.
        if (FilterUtils.isFontBold(this)) {
            fontWeightToggleGroup.check(R.id.btn_format_bold);
        } else {
            fontWeightToggleGroup.uncheck(R.id.btn_format_bold);
        }

        if (FilterUtils.isFontItalic(this)) {
            fontWeightToggleGroup.check(R.id.btn_format_italic);
        } else {
            fontWeightToggleGroup.uncheck(R.id.btn_format_italic);
        }

        fontWeightToggleGroup.addOnButtonCheckedListener(new CompoundToggleListener(1, this));

        // themes

        SharedPreferences sharedPreferences = getSharedPreferences("com.elneren.nfr_preferences", Context.MODE_PRIVATE);
        boolean dynamicPostTheme = sharedPreferences.getBoolean("preference_post_theme", true);

        MaterialButtonToggleGroup postThemeToggleGroup = findViewById(R.id.toggle_button_group_post_theme);

	    if (dynamicPostTheme) {
	        postThemeToggleGroup.check(R.id.btn_post_theme_dynamic);
        } else {
	        postThemeToggleGroup.check(R.id.btn_post_theme_default);
        }

        MaterialButton postThemeDynamicButton = findViewById(R.id.btn_post_theme_dynamic);
        MaterialButton postThemeDefaultButton = findViewById(R.id.btn_post_theme_default);

        postThemeDynamicButton.setOnClickListener(new PostViewSettingsListener(this, 5));
        postThemeDefaultButton.setOnClickListener(new PostViewSettingsListener(this, 6));

        // image height toggle buttons

        boolean postImageCropped = FilterUtils.isImageCropped(this);

        MaterialButtonToggleGroup postImageImageHeightToggleGroup = findViewById(R.id.toggle_button_group_image_height);

        if (postImageCropped) {
            postImageImageHeightToggleGroup.check(R.id.btn_image_cropped);
        } else {
            postImageImageHeightToggleGroup.check(R.id.btn_image_full);
        }

        MaterialButton imageHeightCroppedButton = findViewById(R.id.btn_image_cropped);
        MaterialButton imageHeightFullButton = findViewById(R.id.btn_image_full);

        imageHeightCroppedButton.setOnClickListener(new PostViewSettingsListener(this, 7));
        imageHeightFullButton.setOnClickListener(new PostViewSettingsListener(this, 8));

        // image gradient toggle buttons

        boolean imageGradient = sharedPreferences.getBoolean("preference_post_image_gradient", true);

        MaterialButtonToggleGroup postImageGradientToggleGroup = findViewById(R.id.toggle_button_group_image_gradient);

	    if (imageGradient) {
	        postImageGradientToggleGroup.check(R.id.btn_image_gradient_on);
        } else {
	        postImageGradientToggleGroup.check(R.id.btn_image_gradient_off);
        }

        MaterialButton imageGradientOnButton = findViewById(R.id.btn_image_gradient_on);
        MaterialButton imageGradientOffButton = findViewById(R.id.btn_image_gradient_off);

	    imageGradientOnButton.setOnClickListener(new PostViewSettingsListener(this, 0));
	    imageGradientOffButton.setOnClickListener(new PostViewSettingsListener(this, 1));

        // gif autoplay settings

        boolean gifAutoplay = FilterUtils.isGifAutoplay(this);

        MaterialButtonToggleGroup gifAutoplayToggleGroup = findViewById(R.id.toggle_button_group_gif_autoplay);

        if (gifAutoplay) {
            gifAutoplayToggleGroup.check(R.id.btn_gif_autoplay_on);
        } else {
            gifAutoplayToggleGroup.check(R.id.btn_gif_autoplay_off);
        }

        MaterialButton gifAutoplayOnButton = findViewById(R.id.btn_gif_autoplay_on);
        MaterialButton gifAutoplayOffButton = findViewById(R.id.btn_gif_autoplay_off);

        gifAutoplayOnButton.setOnClickListener(new PostViewSettingsListener(this, 2));
        gifAutoplayOffButton.setOnClickListener(new PostViewSettingsListener(this, 3));

        String response = null;
        // loading json data from internal assets directory
        try {
            // Same loading steps as the accessibility screen: buffer sized from available(), one
            // read call, UTF-8 decode.
            InputStream inputStream = getAssets().open("settings_example_post.json");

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
            // Any exception from parsing or casting leaves map null.
            map = (JsonObject) parser.parse(response);
        } catch (Exception e) {
            map = null;
        }

        // only a link ("t3") is rendered
        String kind = (String) map.get("kind");
        if (kind != null && kind.equals("t3")) {
            JsonObject data = (JsonObject) map.get("data");
            // The link is kept in the field so renderLink can draw it again when the style
            // changes.
            link = new Link(data);
            renderLink();
        }

    }

	/**
	 * Clears the container and rereads the stored style, inflating the list, card or classic
	 * layout; each branch makes the text selectable before binding.
	 */
	public final void renderLink() {
	    FrameLayout itemContainer = findViewById(R.id.link_view_container);
	    itemContainer.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(itemContainer.getContext());

        // Masking uiMode with UI_MODE_NIGHT_MASK keeps only the night bits, so the switch below
        // sees YES, NO or UNDEFINED.
        int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        String viewStyle = FilterUtils.getPostViewStyle(this);
        if (viewStyle.equals("LIST")) {
            View itemView = inflater.inflate(R.layout.link_list_adapter, itemContainer, false);
            SubmissionViewHolder submissionViewHolder = new SubmissionViewHolder(itemView);
            submissionViewHolder.textSelectable = true;
            submissionViewHolder.bind(link,
                    new EventDispatcher(12, this)
            );

            // The container's parent must be a LinearLayout for this cast; list and card layouts
            // get zero margins.
            LinearLayout.LayoutParams frameLayoutParams = (LinearLayout.LayoutParams) itemContainer.getLayoutParams();
            frameLayoutParams.setMargins(0,0,0,0);
            itemContainer.setLayoutParams(frameLayoutParams);

            itemContainer.addView(itemView);
        } else if (viewStyle.equals("CARDS")) {
            View itemView = inflater.inflate(R.layout.link_card_adapter, itemContainer, false);
            PostViewHolder postViewHolder = new PostViewHolder(itemView);
            postViewHolder.textSelectable = true;
            postViewHolder.bindPost(link,
                    new AppEventHandler(9, this)
            );

            LinearLayout.LayoutParams frameLayoutParams = (LinearLayout.LayoutParams) itemContainer.getLayoutParams();
            frameLayoutParams.setMargins(0,0,0,0);
            itemContainer.setLayoutParams(frameLayoutParams);

            itemContainer.addView(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.link_classic_adapter, itemContainer, false);
            PostViewHolder2 postViewHolder2 = new PostViewHolder2(itemView);
            postViewHolder2.textSelectable = true;
            postViewHolder2.bindPost(null,
                    link,
                    new CallbackDispatcher(8, this)
            );

            boolean night = false;
            switch (currentNightMode) {
                case Configuration.UI_MODE_NIGHT_YES:
                    night = true;
                    break;
            }

            // Only the classic layout outside night mode gets 10dp top and bottom margins; the
            // params are edited in place, so in night mode the classic branch keeps whatever
            // margins are already set.
            if (!night) {
                LinearLayout.LayoutParams frameLayoutParams = (LinearLayout.LayoutParams) itemContainer.getLayoutParams();
                frameLayoutParams.setMargins(0, DisplayUtils.dpToPx(10), 0, DisplayUtils.dpToPx(10));
                itemContainer.setLayoutParams(frameLayoutParams);
            }

            itemContainer.addView(itemView);
        }
    }

	@Override
	public final void onBackPressed() {
		Intent result = new Intent();

		// Returns RESULT_OK on every back press, whether or not a setting was touched.
		setResult(RESULT_OK, result);
		super.onBackPressed();
	}

	//region LIFECYCLE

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

	//endregion
}
