/*
 * Drives the subscription status sheet shown at launch and the subscribe screen through
 * Robolectric. Between launches the test switches the paid state with PaidCustomer.set. Each
 * AppHarness.launch builds a new MainActivity, so the sheet is looked up again by its fragment tag
 * after the preferences or the paid flag change. The paid flag is static, so tearDown puts it back
 * to unpaid for whichever test runs next.
 */
package com.elneren.nfr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elneren.nfr.activities.MainActivity;
import com.elneren.nfr.activities.SubscriptionActivity;
import com.revenuecat.purchases.PaidCustomer;

import accounts.AccountStore;
import billing.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Subscription status at start and the subscribe screen, against the unpaid billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {

    @After
    public void tearDown() {
        // PaidCustomer keeps its flag between tests, so a test that ends paid would otherwise make
        // the next one start as a subscriber.
        PaidCustomer.set(false);
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.elneren.nfr_preferences", 0);
    }

    private static DialogFragment statusSheet(MainActivity main) {
        // Returns null when the sheet was never added, which the paid case checks for.
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("RevenueCatStatusFragment");
    }

    @Test
    public void statusSheetFollowsTheEntitlement() throws Exception {
        // Logged out and unpaid: shown only once the first-run setup is done.
        prefs().edit().putBoolean("should_show_tutorial", false).commit();
        MainActivity main = (MainActivity) AppHarness.launch();
        assertNotNull(statusSheet(main));
        assertFalse(AppConfig.isSubscribed);

        // Logged in and unpaid: the sheet can't be dismissed.
        String[] tokens = AppHarness.signIn("quietfox");
        // Registers the account in the encoded list and stores the two tokens from signIn under
        // per-account keys, so the next launch starts logged in.
        prefs().edit().putString("KEY_ACCOUNTS_LIST", AccountStore.encode(Arrays.asList("quietfox")))
                .putString("quietfox_accesstoken", tokens[0]).putString("quietfox_refreshtoken", tokens[1]).commit();
        main = (MainActivity) AppHarness.launch();
        DialogFragment sheet = statusSheet(main);
        assertFalse(sheet.isCancelable());

        // Paid and logged in: no sheet.
        PaidCustomer.set(true);
        main = (MainActivity) AppHarness.launch();
        assertTrue(AppConfig.isSubscribed);
        assertNull(statusSheet(main));
    }

    @Test
    public void subscribeScreenShowsThePriceAndRefusesWithoutTheStore() throws Exception {
        AppHarness.launch();
        SubscriptionActivity screen = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        // Lets the screen's loading work run before the price label is read.
        AppHarness.settle(() -> false, 200);
        TextView price = screen.findViewById(R.id.subscribe_price);
        assertTrue(price.getText().toString().contains("$1.99"));

        screen.findViewById(R.id.btn_subscribe).performClick();
        AppHarness.settle(() -> false, 200);
        assertEquals("The store is not available", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.btn_restore_purchase).performClick();
        AppHarness.settle(() -> false, 200);
        assertEquals(screen.getString(R.string.subscribe_error_cannot_find_entitlement), ShadowToast.getTextOfLatestToast());
        assertFalse(AppConfig.subscribed);

        PaidCustomer.set(true);
        // A second tap within a second is ignored.
        AppHarness.settle(() -> false, 1100);
        screen.findViewById(R.id.btn_restore_purchase).performClick();
        AppHarness.settle(() -> false, 200);
        assertTrue(AppConfig.subscribed);
        DialogFragment thanks = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ThanksForSubscribingFragment");
        thanks.getDialog().findViewById(R.id.btn_review).performClick();
        // The review flow runs and the subscribe screen closes.
        AppHarness.settle(screen::isFinishing, 2000);
        assertTrue(screen.isFinishing());
    }
}
