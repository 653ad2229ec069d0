/*
 * Robolectric tests of the "mine" screen's self-update flow and of its about and
 * package-management buttons. The screen checks the store for a newer version when it opens. Once
 * the check has stored a non-zero versionCode, the update button reports no update, reports a
 * failed check, or offers a newer version. A downloaded update is installed only if its package
 * name and signatures match this app's. Both this app's signature and the downloaded archive's
 * package info are faked through the shadow package manager.
 */
package com.bralano.appstore;

import static com.bralano.appstore.TestSupport.press;
import static com.bralano.appstore.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bralano.appstore.mine.InfomationActivity;
import com.bralano.appstore.mine.MineActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import store.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
    @Rule
    public final TestSupport.Store store = new TestSupport.Store();

    /**
     * An arbitrary signature given to this app before each test; archives signed with the same
     * value are accepted.
     */
    private static final Signature APP_SIGNATURE = new Signature("0a0b0c");
    private final PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
    private final File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download/appstore.apk");
    private MineActivity mine;

    @Before
    public void signThisApp() {
        // Without this, the installed package info carries no signatures to compare the archive
        // against.
        shadowOf(pm).getInternalMutablePackageInfo("com.bralano.appstore").signatures = new Signature[]{APP_SIGNATURE};
    }

    private void openMine() {
        MainActivity home = TestSupport.launchHome().get();
        home.findViewById(R.id.bt_mine).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MineActivity.class.getName(), intent.getComponent().getClassName());
        mine = Robolectric.buildActivity(MineActivity.class, intent).setup().get();
    }

    private void openMineAfterCheck() throws Exception {
        openMine();
        // Reads the private field by reflection because nothing else exposes the check's result; 0
        // means the check has not finished yet.
        java.lang.reflect.Field versionCode = MineActivity.class.getDeclaredField("versionCode");
        versionCode.setAccessible(true);
        waitUntil("the update check", () -> {
            try {
                return versionCode.getInt(mine) != 0;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        mine.findViewById(R.id.bt_update).performClick();
    }

    /** Downloads the newer build; the host reads the archive's package and signatures. */
    private void downloadUpdateSignedWith(Signature signature) throws Exception {
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.bralano.appstore";
        archive.signatures = new Signature[]{signature};
        // Registers what getPackageArchiveInfo returns for the download path, so the screen sees
        // this package name and the given signature without parsing a real APK.
        shadowOf(pm).setPackageArchiveInfo(apk.getPath(), archive);
        openMineAfterCheck();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The offer names the server's version and appears only once the check has found it newer.
        assertEquals("新版本V1.1已发布，是否需要覆盖安装？", TestSupport.message(dialog));
        press(DialogInterface.BUTTON_POSITIVE);
        // Download completion can be observed only through this log entry under the tag "lanky".
        waitUntil("the download", () -> ShadowLog.getLogsForTag("lanky").stream()
                .anyMatch(log -> log.msg.equals("DowanLoad Success!")));
    }

    @Test
    public void newerBuildSignedLikeThisAppIsDownloadedAndInstalled() throws Exception {
        // A matching signature leads to the installer being started for the file through the
        // FileProvider.
        downloadUpdateSignedWith(APP_SIGNATURE);
        Intent installer = shadowOf(mine).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("content://com.bralano.appstore.fileprovider/download/appstore.apk",
                installer.getData().toString());
    }

    @Test
    public void newerBuildWithOtherSignaturesIsDeletedAndNotInstalled() throws Exception {
        // A different signature leads to an error dialog, the file being deleted and no installer
        // being started.
        downloadUpdateSignedWith(new Signature("0d0e0f"));
        assertEquals("安装包校验失败，请稍后重试。", TestSupport.message(ShadowDialog.getLatestDialog()));
        assertFalse(apk.exists());
        assertNull(shadowOf(mine).getNextStartedActivity());
    }

    @Test
    public void failedUpdateDownloadClosesItsProgressDialog() throws Exception {
        openMineAfterCheck();
        // The server stops after the check has succeeded, so only the download fails.
        StoreServer.stop();
        press(DialogInterface.BUTTON_POSITIVE);
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil("the progress dialog to close", () -> !progress.isShowing());
        assertNull(shadowOf(mine).getNextStartedActivity());
    }

    @Test
    public void appAtServersVersionIsTheNewest() throws Exception {
        // With the installed version code raised to 2, the check finds nothing newer.
        shadowOf(pm).getInternalMutablePackageInfo("com.bralano.appstore").versionCode = 2;
        openMineAfterCheck();
        assertEquals("无需更新", TestSupport.message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void unreachableServerMakesTheCheckFail() throws Exception {
        // The server stops before the screen opens, so the check fails and versionCode stays 0.
        // That is why openMine is used here and not openMineAfterCheck, which waits for a non-zero
        // value.
        StoreServer.stop();
        openMine();
        waitUntil("the failed check", () -> ShadowLog.getLogsForTag("lanky").stream()
                .anyMatch(log -> log.msg.startsWith("请求获取json失败")));
        mine.findViewById(R.id.bt_update).performClick();
        assertEquals("检查失败，请稍后重试。", TestSupport.message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void aboutShowsTheVersionAndPackageManagementIsToCome() {
        openMine();
        mine.findViewById(R.id.bt_about).performClick();
        Intent intent = shadowOf(mine).getNextStartedActivity();
        InfomationActivity about = Robolectric.buildActivity(InfomationActivity.class, intent).setup().get();
        // "V1.0" is this package's version name as the test environment reports it.
        assertEquals("应用商店 V1.0", ((TextView) about.findViewById(R.id.tv_info)).getText().toString());

        mine.findViewById(R.id.bt_pkgmng).performClick();
        // Package management only shows a toast for now.
        assertEquals("待完善", ShadowToast.getTextOfLatestToast());
    }
}
