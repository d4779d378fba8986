/*
 * Supplies one ListView row per AppInfo in the list it is given. Each row shows the icon, the name
 * and the formatted APK size, and wires the row's uninstall label to the system uninstall prompt.
 * Rows are recycled through a ViewHolder stored in the view's tag, so inflation and findViewById
 * happen only for new rows. The adapter keeps a reference to the caller's list, so getCount and
 * getItem follow that list.
 */
package com.valsavik.cleaner.software.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsavik.cleaner.R;
import com.valsavik.cleaner.software.bean.AppInfo;

import java.util.List;

/**
 * <pre>
 *     desc   : 应用列表适配器
 * </pre>
 */

public class AppManagerAdapter extends BaseAdapter {
    private Context context;
    private List<AppInfo> UserAppInfos;

    public AppManagerAdapter(List<AppInfo> UserAppInfos, Context context) {
        this.UserAppInfos = UserAppInfos;
        this.context = context;

    }

    @Override
    public int getCount() {
        return UserAppInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return UserAppInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change whenever the list is re-sorted or replaced.
        return position;
    }




    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        System.out.println("getView " + position + " " + convertView);
        final AppInfo item = (AppInfo) getItem(position);
        ViewHolder holder;
        // A recycled convertView already carries its ViewHolder in the tag, so only fresh rows are
        // inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_software_info_layout, null);
            holder = new ViewHolder();
            holder.softLogo = convertView
                    .findViewById(R.id.soft_logo);
            holder.softSize = convertView
                    .findViewById(R.id.soft_size);
            holder.unInstall = convertView
                    .findViewById(R.id.uninstall);
            holder.softName = convertView
                    .findViewById(R.id.soft_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on each bind, so a recycled row shows nothing left over from its
        // previous position.
        holder.softLogo.setImageDrawable(item.icon);
        holder.softName.setText(item.appName);
        // formatFileSize turns the raw byte count into a localized string in units such as KB or
        // MB.
        holder.softSize.setText(Formatter.formatFileSize(context,
                item.appSize));
        // A new listener is attached on each bind and captures this position's item, so a recycled
        // row uninstalls the app it now shows.
        holder.unInstall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The action that takes effect is the last one set, DELETE; combined with a
                // package: URI, it opens the system uninstall prompt for item.packageName.
                intent.setAction("android.intent.action.DELETE");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse("package:" + item.packageName));
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the four row views so that binding a recycled row needs no findViewById calls.
     */
    public class ViewHolder {
        ImageView softLogo;
        TextView softName;
        TextView softSize;
        TextView unInstall;

    }

}
