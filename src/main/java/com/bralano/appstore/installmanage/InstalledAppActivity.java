/*
 * Lists the apps installed on the device other than system apps, showing icon, label and version
 * name per row. The filtered list is built once in onCreate and handed to an ArrayAdapter whose
 * getView fills each row directly and reuses recycled row views. The list does not refresh while
 * the screen is open.
 */
package com.bralano.appstore.installmanage;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralano.appstore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 已安装应用列表（不含系统应用）
 */
public class InstalledAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.installed_app);
        final PackageManager pm = getPackageManager();
        List<PackageInfo> apps = new ArrayList<>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            // FLAG_SYSTEM marks apps that belong to the system image, including updated ones; only
            // packages without it are kept.
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                apps.add(info);
            }
        }
        ListView listView = findViewById(R.id.installed_list);
        listView.setAdapter(new ArrayAdapter<PackageInfo>(this, R.layout.installed_item, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A non-null convertView is a recycled row and is filled again; only new rows are
                // inflated.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.installed_item, parent, false);
                }
                // Icon and label are loaded from the package manager each time a row is bound. The
                // version shows as "V" plus versionName, for example "V3.0".
                PackageInfo info = getItem(position);
                ((ImageView) convertView.findViewById(R.id.iv_installed_icon))
                        .setImageDrawable(info.applicationInfo.loadIcon(pm));
                ((TextView) convertView.findViewById(R.id.tv_installed_name))
                        .setText(info.applicationInfo.loadLabel(pm));
                ((TextView) convertView.findViewById(R.id.tv_installed_version))
                        .setText("V" + info.versionName);
                return convertView;
            }
        });
    }
}
