/*
 * Shows one app's details from the launching Intent, then downloads and installs its APK. onCreate
 * reads the extras into fields in initData and then builds the views from those fields in
 * initView. A button click compares the installed and offered version codes and checks whether the
 * APK exists at filepath, then offers a re-download, a direct install or a download prompt.
 * downloadAPK opens pDialog, starts an Aria download on a worker thread and registers this
 * activity. The annotated running, taskComplete and taskFail methods then update or dismiss
 * pDialog, and onDestroy unregisters.
 */
package com.bralano.appstore.applist;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTask;
import com.bumptech.glide.Glide;
import com.bralano.appstore.R;
import com.bralano.appstore.Utils;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AppDetailActivity extends Activity implements View.OnClickListener {
    private String app_name;
    private String icon_url;
    /**
     * Assigned at construction, so it is usable in initData and later; dialogs, Glide and Aria all
     * take it as their context.
     */
    private Context mContext = this;
    private ImageView detail_icon;
    private TextView detail_name;
    private RatingBar app_star;
    private TextView detail_introduction;
    private Button detail_download_btn;
    private String download_url;
    /**
     * Built once in initData. The button labels, the click branch, the download target and the
     * installer all use this same path.
     */
    private String filepath = null;
    private String introduction;
    private ProgressDialog pDialog;
    /**
     * Installed version code passed by the caller, or 0 when the extra is missing.
     */
    private int versionCode_old;
    /**
     * Version code offered by the server, or 0 when the extra is missing.
     */
    private int versionCode_new;


    /**
     * The banner shows these in insertion order: a fixed image, then the app icon, then another
     * fixed image.
     */
    List<String> photos = new ArrayList<>();
    private Banner app_banner;
    /**
     * The 5 here never reaches the view, because initData overwrites it with the extra or with 0.
     */
    private int star = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appdetail);
        // Must run before initView, which reads every field that initData fills.
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        app_name = intent.getStringExtra("app_name");
        icon_url = intent.getStringExtra("icon_url");
        star = intent.getIntExtra("app_star", 0);
        download_url = intent.getStringExtra("download_url");
        introduction = intent.getStringExtra("introduction");
        versionCode_old = intent.getIntExtra("versionCode_old", 0);
        versionCode_new = intent.getIntExtra("versionCode_new", 0);
        // On API 24 and above the APK goes under a download subfolder of the app files directory,
        // otherwise directly in that directory. The name is Utils.getFileName(download_url) plus
        // ".apk".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //android 7.0 以上版本
            filepath = mContext.getFilesDir() + "/download/" + Utils.getFileName(download_url) + ".apk";
        } else {
            //android 6.0，5.0，4.0等
            filepath = mContext.getFilesDir() + "/" + Utils.getFileName(download_url) + ".apk";
        }
        //添加测试图片
        photos.add("http://203.0.113.10:801/uploads/home.jpg");
        photos.add(icon_url);
        photos.add("http://203.0.113.10:801/uploads/home_1.jpg");

    }

    private void initView() {
        detail_icon = findViewById(R.id.detail_icon);
        Glide.with(mContext)
                .load(icon_url)
                .placeholder(R.drawable.loading)
                .error(R.drawable.icon_loaderror)
                .into(detail_icon);
        detail_name = findViewById(R.id.detail_name);
        detail_name.setText(app_name);
        app_star = findViewById(R.id.app_star);
        app_star.setFocusable(false);
        app_star.setRating(star);
        detail_introduction = findViewById(R.id.detail_introduction);
        detail_introduction.setFocusable(true);
        //去除json文件中多余的
        detail_introduction.setText(introduction.length() < 9 ? introduction : introduction.substring(3, introduction.length() - 6));
        detail_download_btn = findViewById(R.id.detail_download_btn);
        detail_download_btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Utils.viewChange(v, hasFocus);
            }
        });
        detail_download_btn.setOnClickListener(this);
        // The label is set in two steps. An existing file gives the install label, and then an
        // available update (new > old with old not 0) overrides it with the install-update or
        // download-update label. For example, old 3, new 5 and no file gives the download-update
        // label, while old 0 leaves the default or install label.
        if (fileIsExists(filepath)) {
            detail_download_btn.setText("安装");
        }
        //设置按钮文字
        if (versionCode_new > versionCode_old && versionCode_old != 0) {
            if (fileIsExists(filepath)) {
                detail_download_btn.setText("安装更新");
            } else {
                detail_download_btn.setText("下载更新");
            }
        }
        //设置图片明细
        app_banner = findViewById(R.id.app_banner);
        app_banner.setImageLoader(new GlideImageLoader());
        app_banner.setBannerAnimation(Transformer.ScaleInOut);
        app_banner.setImages(photos);
        // 2500 ms between slides; start() comes last, after the loader, animation and images are
        // set.
        app_banner.setDelayTime(2500);
        app_banner.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.detail_download_btn) {
            Log.d("appstore_log", filepath + "/n 是否存在：" + fileIsExists(filepath));
            // Unlike the label logic, this does not exclude old == 0. Old 0 with new 4 takes the
            // download path, and new <= old (including both 0) shows the installed notice.
            if (versionCode_new > versionCode_old) {
                //判断文件是否存在、可用
                if (fileIsExists(filepath)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setIcon(R.drawable.installed);
                    builder.setTitle("是否直接安装");
                    builder.setMessage(app_name + "安装包已存在于本地，是否直接安装？");
                    // With a local file present, the positive button downloads again through
                    // downloadAPK and the negative button installs the existing file.
                    builder.setPositiveButton("重新下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            downloadAPK();
                        }
                    });
                    builder.setNegativeButton("直接安装", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            File file = new File(filepath);
                            Utils.installApk(file, mContext);
                        }
                    });
                    Dialog dialog = builder.create();
                    dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogbackground);
                    dialog.show();
                } else {
                    // The network is checked only when no local file exists, because installing an
                    // existing file needs no connection.
                    if (Utils.isNetworkConnected(mContext)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setIcon(R.drawable.ask);
                        builder.setTitle("是否下载并安装" + app_name + "?");
                        builder.setPositiveButton("下载安装", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                downloadAPK();
                            }
                        });
                        Dialog dialog = builder.create();
                        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogbackground);
                        dialog.show();
                    } else {
                        showNetError(mContext);
                    }
                }
            } else {
                Utils.showAlertDialog(mContext, "已安装", "已安装该应用", 2000, R.drawable.installed);
            }
        }
    }

    /**
     * Returns true only when File.exists() succeeds. A missing file gives false, and so does any
     * exception, such as the NullPointerException that new File(null) throws.
     */
    private boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private void downloadAPK() {
        // A new dialog on every call replaces pDialog, which the download callbacks update and
        // dismiss.
        pDialog = new ProgressDialog(mContext);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setTitle(app_name);
        pDialog.setMessage("正在下载,请稍后...");
        pDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogbackground);
        pDialog.setProgress(0);
        pDialog.setIndeterminate(false);
        //设置点击其他区域时进度条不消失
        pDialog.setCanceledOnTouchOutside(false);
        //取消回调事件执行后台任务
        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Toast.makeText(mContext, "后台下载中...", Toast.LENGTH_SHORT).show();
                detail_download_btn.setClickable(false);
                detail_download_btn.setText("正在下载...");
            }
        });
        pDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("appstore_log", "文件路径名：" + filepath);
                // Starts the download of download_url to filepath, so taskComplete later installs
                // from the same path.
                Aria.download(mContext)
                        .load(download_url)     //读取下载地址
                        .setFilePath(filepath) // 设置文件保存的完整路径
                        .start();   //启动下载
                // Registering lets Aria deliver the annotated callbacks to this activity through
                // its listener proxy.
                Aria.download(mContext).register();
            }
        }).start();
    }

    /**
     * Shows the task percentage as progress. The number format shows speed instead, via
     * Utils.getPrintSize with a "/S" suffix.
     */
    @Download.onTaskRunning
    protected void running(DownloadTask task) {
        // 显示下载进度及速度
        int percent = task.getPercent();
        //设置显示下载速度格式
        pDialog.setProgressNumberFormat(Utils.getPrintSize(task.getSpeed()) + "/S");
        //设置下载进度
        pDialog.setProgress(percent);
    }

    /**
     * Closes the progress dialog and hands the file at filepath to Utils.installApk.
     */
    @Download.onTaskComplete
    void taskComplete(DownloadTask task) {
        Log.d("appstore_log", "DowanLoad Success!");
        pDialog.dismiss();
        File file = new File(filepath);
        Log.d("appstore_log", filepath);
        Utils.installApk(file, mContext);
    }

    /**
     * Empty, but the listener proxy still forwards the start event here.
     */
    @Download.onTaskStart
    void taskStart(DownloadTask task) {
    }

    /**
     * Leaves the dialog up for 2000 ms, then dismisses it from a Timer task. The task cancels its
     * own Timer so the timer thread ends after this one run.
     */
    @Download.onTaskFail
    void taskFail(DownloadTask task) {
        Log.d("appstore_log", "下载失败");
        final Timer timer = new Timer();
        TimerTask dismissTask = new TimerTask() {
            @Override
            public void run() {
                pDialog.dismiss();
                timer.cancel();
            }
        };
        timer.schedule(dismissTask, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in downloadAPK, so a destroyed activity stops receiving
        // download callbacks.
        Aria.download(this).unRegister();
    }

    private void showNetError(Context context) {
        Utils.showAlertDialog(context, "网络错误", "请检查网络连接！", 2500, R.drawable.error);
    }

}
