/*
 * Launches the app under Robolectric with native rendering on a 360x640 dp xhdpi screen, waits a
 * fixed time, and walks the view tree to print each visible non-empty text before drawing the
 * decor view into a PNG. The settle.millis and screenshot.dir system properties override the wait
 * and the output folder.
 */
package com.elneren.nfr;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: starts the forum stand-in, launches the app through its launcher
 * intent, lets it settle, prints the screen's visible texts and saves target/screenshots/main.png.
 * Its name keeps it out of Surefire's default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void start() throws Exception {
        Activity activity = AppHarness.launch();
        // The condition never holds, so settle takes the whole wait, 3000 ms unless settle.millis
        // is set.
        AppHarness.settle(() -> false, Long.getLong("settle.millis", 3000));
        View root = activity.getWindow().getDecorView();
        System.out.println("visible texts:");
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; if either side were 0, createBitmap
        // would throw before any file is written.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        // mkdirs returns false when the folder already exists, so its result is not checked.
        dir.mkdirs();
        File out = new File(dir, "main.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
        // Only checks that the PNG is not empty, not what it shows.
        assertTrue(out.length() > 0);
    }

    private static void printTexts(View view) {
        // Returning here skips the whole subtree, so a visible child under an INVISIBLE or GONE
        // parent is never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields subclass TextView, so their texts are printed too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
