/*
 * Static helpers shared by the store's screens: a runtime storage-permission request, a
 * connectivity check, focus scale animations, a self-closing alert, version lookups through the
 * package manager, file-name and byte-size formatting, hand-off of an APK to the system installer,
 * and asynchronous GET requests. Apart from one OkHttp client, which every request reuses, the
 * class holds no state. Callbacks given to sendOkHttpRequest run on OkHttp's worker threads, so
 * callers must switch to the main thread before they touch views.
 */
package com.bralano.appstore;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;

import java.io.File;
import java.text.DecimalFormat;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 公共工具：权限、网络、焦点动画、对话框、版本号、安装与网络请求
 */
public class Utils {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 申请存储权限（Android 6.0 起需要运行时申请）
     */
    public static void requestPms(Context context) {
        // Runtime grants exist only from API 23; below that, the manifest grant is enough and
        // nothing is requested. Request code 1 is the code the activity's permission-result
        // callback will receive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The cast makes an Activity context a precondition; any other Context throws
            // ClassCastException here.
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active at all, so both checks are
        // needed; a network that exists but is still connecting counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * 获得焦点时放大，失去焦点时恢复原大小
     */
    public static void viewChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // Focus grows the view to 110% in 100 ms, and losing focus shrinks it back in 200 ms.
            // Only the scale changes, so the layout and neighbouring views do not move.
            ViewCompat.animate(view).setDuration(100).scaleX(1.1f).scaleY(1.1f).start();
        } else {
            ViewCompat.animate(view).setDuration(200).scaleX(1.0f).scaleY(1.0f).start();
        }
    }

    /**
     * 显示提示框，millis 毫秒后自动关闭
     */
    public static void showAlertDialog(Context context, String title, String message, long millis, int icon) {
        final Dialog dialog = new AlertDialog.Builder(context)
                .setIcon(icon)
                .setTitle(title)
                .setMessage(message)
                .create();
        dialog.show();
        // The dismissal is posted to the main looper from whatever thread calls this. isShowing
        // covers the case where the user has already closed the dialog before millis ran out.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, millis);
    }

    /**
     * @return 已安装应用的版本号，未安装时为 0
     */
    public static int getAppVersionCode(Context context, String packagename) {
        PackageInfo info = getPackageInfo(context, packagename);
        // A missing package maps to 0, so any server version code of 1 or more compares as newer.
        return info == null ? 0 : info.versionCode;
    }

    public static int getMyVersionCode(Context context) {
        return getAppVersionCode(context, context.getPackageName());
    }

    public static String getMyVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        // Returns the empty string, not null, when the package lookup fails.
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context, String packagename) {
        try {
            // Flags 0 fill in only basic fields such as versionCode and versionName, without
            // signatures or component lists.
            return context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * @return 地址中的文件名，不含扩展名
     */
    public static String getFileName(String url) {
        // Example: a URL ending in /files/tvplayer.apk gives "tvplayer.apk" and then "tvplayer".
        // Without a '/', lastIndexOf gives -1 and the whole string is kept. The check dot > 0
        // keeps a name like ".hidden" whole, and a name with no dot is returned unchanged.
        String name = url.substring(url.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * 调用系统安装器安装 APK（Android 7.0 起经 FileProvider 授权读取）
     */
    public static void installApk(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context may not be an Activity, and starting an activity from another
        // context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 字节数转为 B、KB、MB、GB 表示
     */
    public static String getPrintSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        // Divides by 1024 until the value is under 1024 or GB is reached, so larger sizes stay in
        // GB. Example: 21286093 becomes 20787.2 KB and then 20.3 MB, giving "20.3MB". Zero and
        // negative sizes skip the loop and stay in B.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // The pattern "0.##" keeps at most two decimals and drops trailing zeros: 2048 gives "2KB"
        // and 1536 gives "1.5KB".
        return new DecimalFormat("0.##").format(value) + units[unit];
    }

    public static void sendOkHttpRequest(String url, Callback callback) {
        // enqueue returns at once; callback then runs on an OkHttp worker thread, either with the
        // response or with the failure.
        client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }
}
