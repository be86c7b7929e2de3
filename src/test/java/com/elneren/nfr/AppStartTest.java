/*
 * Checks that the manifest's launcher intent, resolved and built by AppHarness.launch, runs under
 * NfRApplication and opens MainActivity. The pager adapter must hold at least one page, and the
 * title must read frontpage, compared in lower case so display casing does not matter.
 */
package com.elneren.nfr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.robolectric.RuntimeEnvironment;

import com.elneren.nfr.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensTheMainScreen() throws Exception {
        Activity activity = AppHarness.launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof NfRApplication);
        assertNotNull(NfRApplication.appContext);
        assertTrue(activity instanceof MainActivity);
        MainActivity main = (MainActivity) activity;
        assertNotNull(main.viewPager.getAdapter());
        assertTrue(main.pagerAdapter.getItemCount() > 0);
        assertEquals("frontpage", main.titleView.getText().toString().toLowerCase());
    }
}
