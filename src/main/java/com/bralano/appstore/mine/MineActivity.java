/*
 * Checks a store server for a newer release of this app, then downloads and installs it. onCreate
 * starts a background request, and parseJSON stores the reply into appStoreEntity, downloadURL,
 * versionCode and versionName. The Update button compares versionCode with the installed code; on
 * confirmation it sets filepath and calls downloadAPK, which shows pDialog and starts an Aria
 * download with this activity registered. Aria then calls running, taskComplete or taskFail, all
 * of which use pDialog. taskComplete installs the file only if its package name and signatures
 * match this app's.
 */
package com.bralano.appstore.mine;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTask;
import com.bralano.appstore.R;
import com.bralano.appstore.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MineActivity extends Activity implements View.OnClickListener {
    private Context mContext = this;
    private String url = "http://appstore.example/api/v1/store/latest";
    private String filepath = null;
    private String downloadURL;
    /**
     * 0 means no version is known yet: it stays 0 until parseJSON succeeds, and while it is 0,
     * onClick reports a failed check.
     */
    private int versionCode = 0;// json获取字段versionCode终端APP检查版本更新所对比的versionCode
    private String versionName = null;// json获取的versionName
    BralanoAppStoreEntity appStoreEntity = new BralanoAppStoreEntity();
    private Button bt_update;//升级按钮
    private Button bt_about;//关于按钮
    private Button bt_pkgmng;//软件包管理
    /**
     * Created only in downloadAPK, and running, taskComplete and taskFail dereference it, so they
     * rely on downloadAPK having run first.
     */
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mine);
        initView();

        // The request runs in the background, so pressing Update before the reply is parsed finds
        // versionCode still 0 and shows the check-failed dialog.
        sendRequestWithOkHttp();
    }

    private void initView() {
        bt_update = findViewById(R.id.bt_update);
        bt_about = findViewById(R.id.bt_about);
        bt_pkgmng = findViewById(R.id.bt_pkgmng);

        bt_update.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Utils.viewChange(v, hasFocus);
            }
        });
        bt_about.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Utils.viewChange(v, hasFocus);
            }
        });
        bt_pkgmng.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Utils.viewChange(v, hasFocus);
            }
        });

        bt_pkgmng.setOnClickListener(this);
        bt_update.setOnClickListener(this);
        bt_about.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_pkgmng:
                Toast.makeText(mContext, "待完善", Toast.LENGTH_SHORT).show();
                break;
            case R.id.bt_about:
                Intent intentTo = new Intent(mContext, InfomationActivity.class);
                startActivity(intentTo);
                break;
            case R.id.bt_update:
                Log.d("lanky", "本软件VersionCode-->" + Utils.getMyVersionCode(mContext));
                //检查版本更新
                if (versionCode != 0) {
                    // Example: a server versionCode of 12 against an installed 11 opens the update
                    // dialog, while 11 against 11 or 10 against 11 shows the already-latest
                    // message.
                    if (versionCode > Utils.getMyVersionCode(mContext)) {
                        // 声明AlertDialog.Builder内部类的对象
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setIcon(R.drawable.upgrade);
                        builder.setTitle("有新版本！");
                        builder.setMessage("新版本V" + versionName + "已发布，是否需要覆盖安装？");
                        builder.setPositiveButton("下载并安装", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // On API 24 and above the APK goes into a download subfolder of
                                // getFilesDir(), otherwise straight into getFilesDir(). If
                                // Utils.getFileName(downloadURL) returned "store", the path would
                                // end in /download/store.apk or /store.apk.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    filepath = mContext.getFilesDir() + "/download/" + Utils.getFileName(downloadURL) + ".apk";  //文件路径名
                                } else {
                                    filepath = mContext.getFilesDir() + "/" + Utils.getFileName(downloadURL) + ".apk";  //文件路径名
                                }
                                // filepath must be assigned before this call, because the download
                                // thread and later taskComplete both read it.
                                downloadAPK();//下载安装
                            }
                        });
                        Dialog dialog = builder.create();
                        dialog.show();
                    } else {
                        Utils.showAlertDialog(mContext, "当前版本：" + Utils.getMyVersionName(mContext) + "，已经是最新版本!", "无需更新", 2500, R.drawable.installed);
                    }
                } else {
                    Utils.showAlertDialog(mContext, "错误", "检查失败，请稍后重试。", 2000, R.drawable.error);
                }

                break;
        }
    }

    /**
     * Aria下载
     */
    private void downloadAPK() {
        // Each download creates a new dialog and replaces the field, so the callbacks update only
        // the most recent one.
        pDialog = new ProgressDialog(mContext);
        //设置对话框风格
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        //设置ProgressDialog 标题
        pDialog.setTitle(appStoreEntity.getName());
        //设置ProgressDialog 提示信息
        pDialog.setMessage("正在下载,请稍后...");
        // 设置ProgressDialog 当前进度
        pDialog.setProgress(0);
        //设置ProgressDialog 的进度条是否不明确
        pDialog.setIndeterminate(false);
        // Touching outside does not close the dialog, but Back still cancels it. Cancelling only
        // hides the dialog and shows a toast, since nothing here stops the Aria task.
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Toast.makeText(mContext, "后台下载中...", Toast.LENGTH_SHORT).show();
            }
        });
        //让ProgressDialog显示
        pDialog.show();

        // The Aria calls run off the UI thread. register() attaches this activity so that the
        // @Download-annotated methods receive the task's events through
        // MineActivity$$DownloadListenerProxy.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("lanky", "文件路径名：" + filepath);//本地路径名
                Aria.download(mContext).load(downloadURL).setFilePath(filepath).start(); //文件下载路径
                Aria.download(mContext).register();//注册下载任务
            }
        }).start();
    }

    /**
     * okhttp连接网络获取json
     */
    private void sendRequestWithOkHttp() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("lanky", "http请求获取json");
                Utils.sendOkHttpRequest(url, new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The whole body is read as a string and passed to parseJSON whatever the
                        // HTTP status code is.
                        String responseData = response.body().string();
                        Log.d("lanky", "jsonDATA : " + responseData);
                        parseJSON(responseData);//json形式数据解析
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Nothing is retried, so versionCode stays 0 and Update reports that the
                        // check failed.
                        Log.d("lanky", "请求获取json失败" + e.toString());
                    }
                });
            }
        }).start();
    }

    /**
     * Aria task running
     */
    @Download.onTaskRunning
    protected void running(DownloadTask task) {
        // getPercent gives 0 to 100, which matches the dialog's default maximum of 100.
        int p = task.getPercent();  //任务进度百分比
        // Replaces the usual current/max text with the transfer speed: Utils.getPrintSize's text
        // plus "/S".
        pDialog.setProgressNumberFormat(Utils.getPrintSize(task.getSpeed()) + "/S");//从字节数转化为多大小  快速改变getProgressNumberFormat()显示的进度
        pDialog.setProgress(p);
    }

    /**
     * Aria task complete
     */
    @Download.onTaskComplete
    void taskComplete(DownloadTask task) {
        Log.d("lanky", "DowanLoad Success!");
        pDialog.dismiss();//下载完毕ProgressDialog消失
        // Built from filepath, so that field must still hold the path this download was saved to.
        File file = new File(filepath);
        Log.d("lanky", filepath);
        // A file that fails the check is deleted instead of installed, and the user sees an error
        // dialog.
        if (!isSignedLikeThisApp(file)) {
            Log.d("lanky", "安装包签名校验失败");
            file.delete();
            Utils.showAlertDialog(mContext, "错误", "安装包校验失败，请稍后重试。", 2000, R.drawable.error);
            return;
        }
        Utils.installApk(file, mContext);
    }

    /**
     * 校验下载的安装包与本软件包名及签名一致
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = mContext.getPackageManager();
        // Returns null when the file cannot be read as a package, and the next check treats that
        // as a failure.
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        // The download must carry this app's package name and at least one signature.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !mContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // The signatures are compared as sets, so order does not matter but both sides must
            // hold exactly the same ones; installed {A} against archive {A, B} returns false.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // If this app's own package cannot be looked up, that also counts as a mismatch.
            return false;
        }
    }

    /**
     * Aria task fail
     */
    @Download.onTaskFail
    void taskFail(DownloadTask task) {
        Log.d("lanky", "下载失败");
        // Dismisses the progress dialog 2000 ms after the failure; cancelling the timer inside the
        // task ends its thread after this single run.
        final Timer timer = new Timer();
        TimerTask dismissTask = new TimerTask() {
            @Override
            public void run() {
                pDialog.dismiss();
                timer.cancel();
            }
        };
        timer.schedule(dismissTask, 2000);  // (任务, 延时时间)
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with register() in downloadAPK, so Aria stops delivering events to this activity
        // once it is destroyed.
        Aria.download(this).unRegister();
    }

    /**
     * Aria task start
     */
    @Download.onTaskStart
    void taskStart(DownloadTask task) {
    }

    /**
     * 解析json
     *
     * @param jsonData json字符串
     */
    private void parseJSON(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // getString and getInt throw JSONException on a missing or wrongly typed key, which
            // skips every later line. downloadURL, versionCode and versionName therefore change
            // only when all ten keys parse.
            appStoreEntity.setName(jsonObject.getString("name"));
            appStoreEntity.setApp_download_path(jsonObject.getString("app_download_path"));
            appStoreEntity.setVersion(jsonObject.getString("version"));
            appStoreEntity.setApp_introduction(jsonObject.getString("app_introduction"));
            appStoreEntity.setScore(jsonObject.getInt("score"));
            appStoreEntity.setApp_size(jsonObject.getDouble("app_size"));
            appStoreEntity.setVersionCode(jsonObject.getString("versionCode"));
            appStoreEntity.setDownload_count(jsonObject.getInt("download_count"));
            appStoreEntity.setIcon_url(jsonObject.getString("icon_url"));
            appStoreEntity.setPackagename(jsonObject.getString("packagename"));

            downloadURL = appStoreEntity.getApp_download_path();//下载路径
            // Turns the text code into the number onClick compares, e.g. "12" becomes 12.
            versionCode = Integer.parseInt(appStoreEntity.getVersionCode());
            versionName = appStoreEntity.getVersion();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
