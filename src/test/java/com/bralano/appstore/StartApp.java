/*
 * Starts the local store server, launches the home activity the way TestSupport does, and prints
 * the visible TextViews found in its window. It then lays the window out at 1280 by 720 and saves
 * it as a PNG.
 */
package com.bralano.appstore;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.io.IOException;

import store.StoreServer;

/**
 * The start: serves the store stand-in, launches the home screen as the launcher does, prints what
 * it shows and writes target/home.png. Run with {@code mvn -q test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws IOException {
        StoreServer.start();
        MainActivity home = TestSupport.launchHome().get();
        View decor = home.getWindow().getDecorView();
        System.out.println("Home screen:");
        print(decor);
        // The exact measure specs and the layout give the tree the same 1280 by 720 frame as the
        // bitmap below, so draw() paints each view at a real position.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1280, 720);
        Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/home.png");
    }

    /**
     * Walks the tree depth-first. A visible TextView prints its class name and its text, or its
     * hint when the text is empty, with a mark if it is focused. Other ViewGroups recurse, so a
     * TextView's own children are never visited.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            CharSequence text = ((TextView) view).getText();
            System.out.println("  " + view.getClass().getSimpleName() + ": "
                    + (text.length() > 0 ? text : ((TextView) view).getHint())
                    + (view.isFocused() ? " (focused)" : ""));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
