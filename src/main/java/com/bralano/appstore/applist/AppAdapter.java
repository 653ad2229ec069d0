/*
 * Binds a list of AppInfo.AppsBean records to app_item rows. getView reuses recycled rows through
 * a ViewHolder stored as the row's tag, loads the icon with Glide and fills the text fields. It
 * then picks a status image by comparing the version code installed on the device, taken from
 * Utils.getAppVersionCode, with the remote versionCode string. The adapter keeps the list
 * reference it was given, so getCount and getView read the list at call time.
 */
package com.bralano.appstore.applist;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralano.appstore.R;
import com.bralano.appstore.Utils;

import java.util.List;

/**
 * 应用列表适配器
 */
public class AppAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is stored by reference, not copied, and is read on every getCount and
     * getView call.
     */
    private List<AppInfo.AppsBean> mList;
    private LayoutInflater layoutInflater;

    public AppAdapter(Context context, List<AppInfo.AppsBean> list) {
        this.context = context;
        mList = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row is inflated and its child views are looked up once; later reuses fetch them
        // from the tag instead of calling findViewById again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the layout params on app_item's root are not applied
            // against the list.
            convertView = layoutInflater.inflate(R.layout.app_item, null);
            viewHolder.iv_app_icon = convertView.findViewById(R.id.iv_app_icon);
            viewHolder.tv_app_profile = convertView.findViewById(R.id.tv_app_profile);
            viewHolder.app_score = convertView.findViewById(R.id.app_score);
            viewHolder.tv_app_name = convertView.findViewById(R.id.tv_app_name);
            viewHolder.tv_app_version = convertView.findViewById(R.id.tv_app_version);
            viewHolder.tv_app_size = convertView.findViewById(R.id.tv_app_size);
            viewHolder.tv_downloadCount = convertView.findViewById(R.id.tv_downloadCount);
            viewHolder.iv_installed = convertView
                    .findViewById(R.id.iv_installed);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AppInfo.AppsBean appsBean = mList.get(position);
        // 本应用版本号等于0的时候，代表未安装，大于0的时候就是安装过了
        int versionCode_old = Utils.getAppVersionCode(context, appsBean.getPackagename());
        // The placeholder shows while the icon loads, and the error image replaces it if loading
        // fails.
        Glide.with(context).load(appsBean.getIcon_url())
                .placeholder(R.drawable.loading)
                .error(R.drawable.icon_loaderror).into(viewHolder.iv_app_icon);
        // Cuts off the first 3 and last 6 characters of the introduction. For example, a
        // 20-character string keeps indices 3 to 13. A string shorter than 9 characters, which
        // can't hold them, is shown whole.
        String introduction = appsBean.getApp_introduction();
        viewHolder.tv_app_profile.setText(introduction.length() < 9 ? introduction
                : introduction.substring(3, introduction.length() - 6));
        viewHolder.app_score.setRating(appsBean.getScore());
        viewHolder.tv_app_name.setText(appsBean.getName());
        viewHolder.tv_app_version.setText("V" + appsBean.getVersion());
        // Size and download count are shown with their units appended, e.g. a size of 12 becomes
        // 12MB and a count of 300 becomes 300次.
        viewHolder.tv_app_size.setText(String.valueOf(appsBean.getApp_size()) + "MB");
        viewHolder.tv_downloadCount.setText(appsBean.getDownload_count() + "次");
        viewHolder.versionCode = appsBean.getVersionCode();// 远程版本号
        viewHolder.packagename = appsBean.getPackagename();// 应用包名
        // With an empty remote versionCode the status image is cleared, so a recycled row doesn't
        // keep the previous row's iv_installed image.
        if (!TextUtils.isEmpty(viewHolder.versionCode)) {
            // Example: installed 5 against remote "5" shows installed; not installed (0) against
            // "3" shows install; installed 3 against "5" shows upgrade. parseInt throws
            // NumberFormatException if versionCode is not a decimal integer.
            if (versionCode_old >= Integer.parseInt(viewHolder.versionCode)) {
                Glide.with(context).load(R.drawable.installed).into(viewHolder.iv_installed);
            } else if (versionCode_old == 0) {
                Glide.with(context).load(R.drawable.install).into(viewHolder.iv_installed);
            } else {//更新
                Glide.with(context).load(R.drawable.upgrade).into(viewHolder.iv_installed);
            }
        } else {
            Glide.with(context).clear(viewHolder.iv_installed);
        }
        return convertView;
    }

    /**
     * Holds one row's child views plus the remote versionCode and package name of the app that row
     * currently shows; each getView call overwrites them.
     */
    static class ViewHolder {
        public ImageView iv_app_icon;
        public TextView tv_app_profile;
        public RatingBar app_score;
        public TextView tv_app_name;
        public TextView tv_app_version;
        public TextView tv_app_size;
        public TextView tv_downloadCount;
        public ImageView iv_installed;
        public String versionCode;
        public String packagename;
    }

    /**
     * 判断应用是否安装。
     *
     * @param packagename 应用包名
     * @return 已安装时为 true
     */
    private boolean isAppInstalled(String packagename) {
        PackageManager packageManager = context.getPackageManager();
        boolean installed = false;
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

}
