/*
 * About screen: shows the app name, " V" and this package's version name, such as "应用商店 V1.0". The
 * version part is empty when the package lookup fails.
 */
package com.bralano.appstore.mine;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.bralano.appstore.R;
import com.bralano.appstore.Utils;

/**
 * 关于：本软件名称及版本
 */
public class InfomationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infomation);
        TextView tv_info = findViewById(R.id.tv_info);
        tv_info.setText(getString(R.string.app_name) + " V" + Utils.getMyVersionName(this));
    }
}
