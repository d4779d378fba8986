/*
 * Fills the version label with the versionName that PackageManager reports for this app's own
 * package.
 */
package com.valsavik.cleaner.info;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsavik.cleaner.R;

/**
 * 关于：显示应用名称和版本号，返回键关闭。
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_layout);
        TextView tv_version = findViewById(R.id.tv_version);
        // Stays empty if the lookup fails, so the label still appears with an empty version.
        String versionName = "";
        try {
            // Flags 0 asks for no extra package details; only versionName is read.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // about_version is a format string that receives versionName as its argument.
        tv_version.setText(getString(R.string.about_version, versionName));
    }
}
