/*
 * Runs once when the process starts. It publishes the application context in a static field,
 * initializes shared components, and starts the app-check provider, keeping its task supplier
 * component. It then applies the stored night-mode preference, creates an AppConfig, and
 * configures the Purchases SDK before requesting customer info.
 */
package com.elneren.nfr;

import android.app.Application;
import android.content.Context;

import init.AppInitializer;

import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesConfiguration;

import theme.ThemeManager;

import app.component.TaskSupplier;

import appcheck.AppCheckProvider;

import taskcomponents.TaskSupplierComponent;

import billing.AppConfig;
import billing.CustomerInfoCallback;

public class NfRApplication extends Application {

    public static Context appContext;

    @Override
    public final void onCreate() {
        super.onCreate();
        // The assignment runs before the call, so appContext is already set while AppInitializer
        // runs.
        AppInitializer.initialize(appContext = getApplicationContext());

        AppCheckProvider provider = AppCheckProvider.getInstance();
        provider.initializer.prepare();
        provider.initializer.start();
        // prepare must precede start; the supplier is looked up by component class and cast.
        provider.taskSupplier = (TaskSupplier) provider.initializer.components.get(TaskSupplierComponent.class);

        // 1 = night mode off, 2 = night mode on, -1 = follow the system
        String themeMode = getSharedPreferences("com.elneren.nfr_preferences", 0)
                .getString("preference_theme", "MODE_NIGHT_FOLLOW_SYSTEM");
        // Any unrecognised string falls to the default and follows the system setting.
        switch (themeMode) {
            case "MODE_NIGHT_NO":
                ThemeManager.setDefaultNightMode(1);
                break;
            case "MODE_NIGHT_YES":
                ThemeManager.setDefaultNightMode(2);
                break;
            default:
                ThemeManager.setDefaultNightMode(-1);
                break;
        }

        new AppConfig(this);

        Purchases.setDebugLogsEnabled(false);
        // configure must run before getSharedInstance on the next line.
        Purchases.configure(new PurchasesConfiguration.Builder(this, "REVENUECAT_API_KEY").build());
        Purchases.getSharedInstance().getCustomerInfo(new CustomerInfoCallback(0, this));
    }

}
