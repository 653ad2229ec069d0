package com.bralano.appstore;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.bumptech.glide.Glide;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import store.StoreServer;

/**
 * Lets work from other threads (OkHttp, Glide, downloads) reach the paused main looper.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Starts the home screen as the launcher does, on a TV box: out of touch mode (see TvBoxResources),
     * storage permission granted at an earlier start.
     */
    public static ActivityController<MainActivity> launchHome() {
        // The activity then finds the permission already granted, as on a box where it was granted
        // at an earlier start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This must come before the activity is built, so that its window starts out of touch mode
        // and a view can take focus during setup.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // setup() runs create, start, resume and visible before returning; the intent is the one
        // the launcher sends.
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
    }

    /**
     * Each pass first runs what other threads have posted to the paused main looper, then checks.
     * The condition is therefore tested on the test thread, about every 20 ms, for at most 15 s;
     * fail then throws.
     */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Presses the latest dialog's button; the dialog hands the click on through the main looper. */
    public static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Without this, the listener would run only at the next idle, after press had returned.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric's ConnectivityManager then answers getActiveNetworkInfo with null, which means
     * no connection.
     */
    public static void noNetwork(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    /**
     * Throws if the dialog has no message view, since findViewById then gives null.
     */
    public static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Installs a package on the box, as the device's package manager would list it.
     */
    public static void install(String packageName, String label, int versionCode, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        // For example, versionCode 3 gives versionName "3.0".
        info.versionName = versionCode + ".0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Serves the store stand-in to a test. FileProvider keeps its roots for the life of the process
     * and Glide its engine, while each test has a files folder of its own: both start anew.
     */
    public static class Store extends ExternalResource {
        @Override
        protected void before() throws ReflectiveOperationException {
            // Start clears the record of served paths, so served() only reports requests made
            // during this test.
            StoreServer.start();
            // Clearing FileProvider's static cache makes it read its roots again, against this
            // test's files folder. The cast assumes the field holds a Map.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        }

        @Override
        protected void after() {
            // after() runs even when the test fails, so the next test never inherits this Glide
            // engine.
            Glide.tearDown();
        }
    }
}
