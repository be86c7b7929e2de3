/*
 * Shows the filter settings screen, where the subreddit filter row opens an
 * AccessibilityDialogHolder with code 11; the accessibility screen uses the same class with code
 * 10.
 */
package com.elneren.nfr.activities;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.elneren.nfr.R;

import base.AccessibilityDialogHolder;
import base.BaseActivity;

public class SettingsFiltersActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_filters);

        CoordinatorLayout rootView = findViewById(R.id.root_view);

        LinearLayout subredditFilter = findViewById(R.id.setting_filter_subreddit);
        subredditFilter.setOnClickListener(new AccessibilityDialogHolder(11, this));
    }
}
