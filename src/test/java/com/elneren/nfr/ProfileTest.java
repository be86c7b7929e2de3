package com.elneren.nfr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;

import com.elneren.nfr.activities.ProfileActivity;

import app.ui.lists.ProfilePageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The profile screen: opening a user, its sections, sort, menu sheet, block, friend and message. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static ProfileActivity open(String user) {
        AppHarness.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("USER", user);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        AppHarness.settle(() -> profile.account != null || profile.isFinishing(), 10000);
        return profile;
    }

    private static int shown(ProfileActivity profile) {
        ProfilePageFragment page = profile.profileFragment;
        return page == null || page.postAdapter == null ? 0 : page.postAdapter.things.size();
    }

    @Test
    public void opensAUserAndAnUnknownUserClosesWithItsMessage() throws Exception {
        ProfileActivity profile = open("marbleowl");
        assertEquals("marbleowl", profile.account.name);
        AppHarness.settle(() -> shown(profile) > 0 && !profile.profileFragment.isLoading, 10000);
        assertTrue(shown(profile) > 0);

        ProfileActivity unknown = open("nobody_here_xyz");
        assertTrue(unknown.isFinishing());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
