package com.elneren.nfr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elneren.nfr.activities.LoginActivity;
import com.elneren.nfr.activities.MainActivity;
import com.elneren.nfr.activities.SubscriptionActivity;
import com.google.android.material.navigation.NavigationView;
import com.revenuecat.purchases.PaidCustomer;

import app.network.SessionManager;
import app.ui.NavigationViewFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Adding an account through the sign-in screen, behind the purchase check. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @After
    public void tearDown() {
        PaidCustomer.set(false);
    }

    private static ShadowActivity.IntentForResult addAccount(MainActivity main) {
        main.openNavigation();
        AppHarness.settle(() -> false, 200);
        NavigationViewFragment sheet = (NavigationViewFragment) main.getSupportFragmentManager()
                .findFragmentByTag("navigation_view_fragment");
        NavigationView navigation = sheet.getView().findViewById(R.id.navigation_view);
        navigation.getMenu().performIdentifierAction(R.id.action_add_account, 0);
        AppHarness.settle(() -> false, 300);
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void unpaidUserIsLedToSubscribeInstead() throws Exception {
        MainActivity main = (MainActivity) AppHarness.launch();
        Intent next = addAccount(main).intent;
        assertEquals(SubscriptionActivity.class.getName(), next.getComponent().getClassName());
        assertNull(SessionManager.getInstance().username);
    }

    @Test
    public void addedAccountIsSignedInAndLoaded() throws Exception {
        PaidCustomer.set(true);
        MainActivity main = (MainActivity) AppHarness.launch();
        ShadowActivity.IntentForResult started = addAccount(main);
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        String redirect = AppHarness.authorize("marbleowl", login.state);
        shadowOf(login.webView).getWebViewClient().shouldOverrideUrlLoading(login.webView, redirect);
        AppHarness.settle(login::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        SessionManager session = SessionManager.getInstance();
        assertEquals("marbleowl", session.username);
        assertNotNull(session.authToken);
        AppHarness.settle(() -> session.account != null, 10000);
        assertEquals("marbleowl", session.account.name);
    }
}
