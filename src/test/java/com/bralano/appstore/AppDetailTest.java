/*
 * Robolectric tests of the app detail screen, run against a stub store server. The screen shows
 * the name, rating and introduction passed in the intent. Its button label and action depend on
 * the installed version code and on whether the APK is already on disk. Each test opens the
 * activity with the extras the app list sends, drives the confirmation dialogs, and waits for
 * background work before checking the installer intent and the downloaded file.
 */
package com.bralano.appstore;

import static com.bralano.appstore.TestSupport.press;
import static com.bralano.appstore.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bralano.appstore.applist.AppDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import store.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class AppDetailTest {
    /**
     * Supplies the stub store server that StoreServer.served and the stub files checked below
     * refer to.
     */
    @Rule
    public final TestSupport.Store store = new TestSupport.Store();

    private static final String STORE = "http://app.store.example/files/";
    /**
     * Where the screen is expected to save the download: the files dir, then "download/", then the
     * last part of the download URL.
     */
    private final File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download/tvplayer.apk");
    private Intent installer;

    /** Opens the detail screen with the extras that the app list sends. */
    private AppDetailActivity open(String apkName, int versionCodeOld) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class)
                .putExtra("icon_url", STORE + "icon_tvplayer.png")
                .putExtra("app_name", "电视播放器")
                .putExtra("app_star", 4)
                .putExtra("download_url", STORE + apkName)
                .putExtra("introduction", "<p>流畅播放电视直播节目。</p>\r\n")
                .putExtra("versionCode_old", versionCodeOld)
                .putExtra("versionCode_new", 3);
        // setup() takes the activity through creation to a visible, resumed state, so its views
        // are filled before the asserts run.
        return Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
    }

    private Button button(AppDetailActivity detail) {
        return detail.findViewById(R.id.detail_download_btn);
    }

    private void waitForInstaller(AppDetailActivity detail) throws InterruptedException {
        // getNextStartedActivity removes the intent it returns, so the intent is kept in a field
        // for the checks below. The wait is needed because the download finishes on another
        // thread.
        waitUntil("the installer", () -> (installer = shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // This content URI shows the file was shared through the FileProvider with "download/" as
        // its path, the form installApk uses from API 24.
        assertEquals("content://com.bralano.appstore.fileprovider/download/tvplayer.apk",
                installer.getData().toString());
    }

    @Test
    public void showsAppAndDownloadsThenInstallsIt() throws Exception {
        AppDetailActivity detail = open("tvplayer.apk", 0);
        assertEquals("电视播放器", ((TextView) detail.findViewById(R.id.detail_name)).getText().toString());
        assertEquals(4f, ((RatingBar) detail.findViewById(R.id.app_star)).getRating(), 0f);
        // The HTML paragraph tags and the trailing line break of the introduction extra do not
        // appear in the displayed text.
        assertEquals("流畅播放电视直播节目。",
                ((TextView) detail.findViewById(R.id.detail_introduction)).getText().toString());
        // The banner images and the icon load asynchronously, so the test waits until the server
        // has seen each request.
        waitUntil("the banner's photos and icon", () -> StoreServer.served("/uploads/home.jpg")
                && StoreServer.served("/uploads/home_1.jpg") && StoreServer.served("/files/icon_tvplayer.png"));
        // An old version code of 0 (not installed) and no APK on disk give the plain download
        // label.
        assertEquals("下载", button(detail).getText().toString());

        button(detail).performClick();
        // Confirms the download in the dialog that the click opened.
        press(DialogInterface.BUTTON_POSITIVE);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog opens as soon as the download starts and must be closed by the time
        // the installer starts.
        assertTrue(progress instanceof ProgressDialog);
        waitForInstaller(detail);
        assertFalse(progress.isShowing());
        // A byte-for-byte comparison with the stub file proves the whole body was written to disk.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/store/files/tvplayer.apk")),
                Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void appAtServersVersionIsNotDownloadedAgain() {
        // The installed version 3 equals versionCode_new 3, so the click only reports the app as
        // installed: nothing is downloaded and no installer starts.
        AppDetailActivity detail = open("tvplayer.apk", 3);
        button(detail).performClick();
        assertEquals("已安装该应用", TestSupport.message(ShadowDialog.getLatestDialog()));
        assertFalse(apk.exists());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void apkOnDiskIsOfferedForInstall() throws Exception {
        apk.getParentFile().mkdirs();
        // A one-byte file at the expected path is enough for the screen to treat the APK as
        // already downloaded. The button then reads "安装", the positive button offers a new
        // download, and the negative button installs the file that is already there.
        Files.write(apk.toPath(), new byte[]{1});
        AppDetailActivity detail = open("tvplayer.apk", 0);
        assertEquals("安装", button(detail).getText().toString());
        button(detail).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("重新下载", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        waitForInstaller(detail);
    }

    @Test
    public void failedDownloadStartsNoInstaller() throws Exception {
        // No stub exists for missing.apk, so the download request fails. Old version 1 is below
        // new version 3, which gives the update label.
        AppDetailActivity detail = open("missing.apk", 1);
        assertEquals("下载更新", button(detail).getText().toString());
        button(detail).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The failure can be observed only through this message under the tag "appstore_log".
        waitUntil("taskFail", () -> ShadowLog.getLogsForTag("appstore_log").stream()
                .anyMatch(log -> log.msg.equals("下载失败")));
        waitUntil("the progress dialog to close", () -> !progress.isShowing());
        assertNull(shadowOf(detail).getNextStartedActivity());
        // A failed download leaves no partial file behind.
        assertFalse(new File(apk.getParentFile(), "missing.apk").exists());
    }
}
