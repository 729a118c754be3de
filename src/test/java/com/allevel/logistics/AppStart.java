/*
 * Picks the first screen: either what AppTestBase.start opens, or the result of logIn with the
 * given account. It lets two seconds pass through advance, then prints the screen's class name and
 * visible texts and draws its decor view into a bitmap. The PNG path is relative to the working
 * directory.
 */
package com.allevel.logistics;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's start command (README): launches SplashActivity under Robolectric with the replacement server running,
 * follows it to the screen it opens (and, with -Daccount=driverN, logs in and follows to that user's home), prints the
 * texts on screen and saves a screenshot to modules/app/target/app-start.png. Not part of the test suite (its name).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void run() throws IOException {
        String account = System.getProperty("account");
        Activity screen = account == null ? AppTestBase.start() : logIn(account);
        advance(java.time.Duration.ofSeconds(2));
        System.out.println("== " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            // Quality 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: modules/app/target/app-start.png");
    }

    /**
     * Walks depth-first in child order. A view that is not VISIBLE hides its whole subtree, and
     * empty texts are not printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
