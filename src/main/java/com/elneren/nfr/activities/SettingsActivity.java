/*
 * Hosts SettingsFragment in the settings container and tells the caller, through the activity
 * result, whether any setting changed. The static settingsChanged flag is shared state: other code
 * sets it, and onBackPressed reads it, returning RESULT_OK and resetting it, or returning
 * RESULT_CANCELED.
 */
package com.elneren.nfr.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.elneren.nfr.R;

import base.BaseActivity;

import app.ui.lists.SettingsFragment;

public class SettingsActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance and outlives this one; only onBackPressed here
     * resets it.
     */
    public static boolean settingsChanged = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        {
            FragmentManager fragmentManager = getFragmentManagerCompat();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            SettingsFragment fragment = new SettingsFragment();
            // replace swaps out any fragment already in the container, so a recreated activity
            // does not stack fragments.
            transaction.replace(R.id.settings_container, fragment, null);

            transaction.commit();
        }
    }

    @Override
    public final void onBackPressed() {
        Intent result = new Intent();

        if (settingsChanged) {
            setResult(RESULT_OK, result);
            settingsChanged = false;
        } else {
            setResult(RESULT_CANCELED, result);
        }

        super.onBackPressed();
    }
}
