/*
 * The constructor keeps only the TYPE_GROUP entries from the data, in order, and sizes the
 * scanning flags once from them. Scan results arrive through the page in showItemDialog, setData,
 * setItemTotalSize and dismissItemDialog. Each of these changes state and then calls
 * notifyDataSetChanged, so the list redraws from mGroups and mScanning. The Context must be the
 * page that implements StorageContact.View, because group clicks are forwarded by casting it.
 */
package com.valsavik.cleaner.storage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.valsavik.cleaner.R;
import com.valsavik.cleaner.storage.base.BaseViewHolder;
import com.valsavik.cleaner.storage.bean.JunkGroup;
import com.valsavik.cleaner.storage.bean.JunkInfo;
import com.valsavik.cleaner.storage.bean.MultiItemEntity;
import com.valsavik.cleaner.util.FormatUtil;
import com.valsavik.explorer.files.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 垃圾分组列表：分组显示名称和大小，扫描中的分组显示进度圈；展开后列出条目。
 * 由实现 StorageContact.View 的页面创建，点击分组交给页面展开或收起。
 */
public class StorageExpandAdapter extends BaseExpandableListAdapter {
    /**
     * This is cast to StorageContact.View on each group click, so any other Context would throw
     * ClassCastException there.
     */
    private final Context mContext;
    /**
     * Holds the passed entities themselves, so a group changed elsewhere is the same object shown
     * here.
     */
    private final List<JunkGroup> mGroups = new ArrayList<>();
    // 各分组是否仍在扫描
    private final boolean[] mScanning;

    public StorageExpandAdapter(Context context, List<MultiItemEntity> data) {
        this.mContext = context;
        for (MultiItemEntity entity : data) {
            if (entity.getItemType() == JunkGroup.TYPE_GROUP) {
                mGroups.add((JunkGroup) entity);
            }
        }
        // Sized once; setData replaces groups in place and never adds any, so the length stays
        // valid. With the presenter's three groups this holds three flags, all false until
        // showItemDialog.
        mScanning = new boolean[mGroups.size()];
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group not yet filled reports 0 children, because JunkGroup starts with an empty list.
        return mGroups.get(groupPosition).getChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mGroups.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions; because hasStableIds reports true, the list treats the row at a
        // given position as the same item across refreshes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        BaseViewHolder holder;
        // A recycled row carries its holder in the tag, so its views are found once per row and
        // not on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rubblish_group_item, parent, false);
            holder = new BaseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }
        JunkGroup group = mGroups.get(groupPosition);
        holder.setText(R.id.tv_title, group.getName())
                .setText(R.id.tv_total_size, group.getTotalSize());
        // Exactly one of spinner and size text is visible: after showItemDialog every group shows
        // the spinner instead of its size.
        holder.getView(R.id.group_progress).setVisibility(mScanning[groupPosition] ? View.VISIBLE : View.GONE);
        holder.getView(R.id.tv_total_size).setVisibility(mScanning[groupPosition] ? View.GONE : View.VISIBLE);
        // A new listener on each bind captures this call's isExpanded and position, so a recycled
        // row reports the group it now shows; the page decides whether to expand or collapse.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StorageContact.View) mContext).groupClick(isExpanded, groupPosition);
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        BaseViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_junk_child, parent, false);
            holder = new BaseViewHolder(convertView);
            convertView.setTag(holder);
            // 这里只列出扫描结果，不做选择
            holder.getView(R.id.cb_junk).setVisibility(View.GONE);
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }
        JunkInfo info = mGroups.get(groupPosition).getChildren().get(childPosition);
        holder.setText(R.id.tv_title, info.getName())
                .setText(R.id.tv_total_size, FormatUtil.formatFileSize(info.getSize()).toString());
        // When getApkIcon returns null for this path, the fixed wx_used_less drawable is used
        // instead, so a recycled row never keeps the icon of the row it showed before.
        Drawable icon = Util.getApkIcon(mContext, info.getPath());
        ImageView iconView = holder.getView(R.id.iv_icon);
        if (icon != null) {
            iconView.setImageDrawable(icon);
        } else {
            iconView.setImageResource(R.drawable.wx_used_less);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 所有分组显示为扫描中
     */
    public void showItemDialog() {
        // Every flag is set, and one notify then redraws all rows.
        for (int i = 0; i < mScanning.length; i++) {
            mScanning[i] = true;
        }
        notifyDataSetChanged();
    }

    /**
     * 第 index 个分组扫描完成
     */
    public void dismissItemDialog(int index) {
        // index must be below the number of groups found at construction, or an
        // ArrayIndexOutOfBoundsException is thrown.
        mScanning[index] = false;
        notifyDataSetChanged();
    }

    /**
     * 换上扫描填好的分组
     */
    public void setData(JunkGroup junkGroup) {
        // The group is placed by its own index, so list position must equal getIndex: the
        // presenter's groups 0, 1 and 2 sit at positions 0, 1 and 2.
        mGroups.set(junkGroup.getIndex(), junkGroup);
        notifyDataSetChanged();
    }

    public void setItemTotalSize(int index, String totalSize) {
        // This changes the shared JunkGroup object itself, not a copy.
        mGroups.get(index).setTotalSize(totalSize);
        notifyDataSetChanged();
    }
}
