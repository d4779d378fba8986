/*
 * Backs a two-level expandable list of RubbishInfo groups, each holding FileInfo children, and
 * renders titles and formatted sizes with recycled rows. Group taps are forwarded to
 * RubbishActivity.groupClick. Child taps flip both the checkbox and the FileInfo.Selected flag,
 * sum every selected file's size, and report that total and the tapped group back to the activity.
 * Callers must call setData before the list queries children, and they use setItemTotalSize to
 * refresh one group's total.
 */
package com.valsavik.cleaner.rubbish.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valsavik.cleaner.R;
import com.valsavik.cleaner.rubbish.bean.RubbishInfo;
import com.valsavik.cleaner.rubbish.ui.RubbishActivity;
import com.valsavik.cleaner.storage.base.BaseViewHolder;
import com.valsavik.cleaner.util.DensityUtil;
import com.valsavik.cleaner.util.FormatUtil;
import com.valsavik.explorer.files.Util;
import com.valsavik.explorer.files.bean.FileInfo;

import java.util.ArrayList;
import java.util.List;

public class RubbishAdapter extends BaseExpandableListAdapter {
    private RubbishActivity activity;
    /**
     * This stays null until setData is called; only getGroupCount guards against that, and the
     * other lookups assume the list is set.
     */
    private List<RubbishInfo> mData;


    //构造函数
    public RubbishAdapter(RubbishActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getGroupCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose child list is null counts as having no children.
        if (null == mData.get(groupPosition).getChildInfoList()) {
            return 0;
        } else {
            return mData.get(groupPosition).getChildInfoList().size();
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mData.get(groupPosition).getChildInfoList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves, both here and in getChildId.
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
        final BaseViewHolder finalHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.rubblish_group_item, null);
            // The row height is fixed at 80dp, converted to pixels for the screen density.
            convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, 80F)));

            finalHolder = new BaseViewHolder(convertView);
            // The holder is kept as the view's tag so a recycled convertView skips inflation and
            // repeated view lookups.
            convertView.setTag(finalHolder);
        } else {
            finalHolder = (BaseViewHolder) convertView.getTag();
        }
        RubbishInfo groupInfo = mData.get(groupPosition);
        finalHolder.setText(R.id.tv_title, groupInfo.getTitle())
                .setText(R.id.tv_total_size, FormatUtil.formatFileSize(groupInfo.getTotalSize()).toString());
        convertView.setFocusable(true);
        // isExpanded is the state captured when this row was bound, and activity.groupClick
        // receives that snapshot along with the position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.groupClick(isExpanded,groupPosition);

            }

        });
        return convertView;
    }


    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final BaseViewHolder finalHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_junk_child, null);
            convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, 80F)));
            finalHolder = new BaseViewHolder(convertView);
            convertView.setTag(finalHolder);

        } else {
            finalHolder = (BaseViewHolder) convertView.getTag();
        }
        FileInfo childModel = mData.get(groupPosition).getChildInfoList().get(childPosition);
        // The icon is looked up from the file path, and Glide shows the wx_used_less drawable if
        // loading it fails.
        Drawable icon = Util.getApkIcon(activity, childModel.filePath);
        finalHolder.setText(R.id.tv_title, childModel.fileName)
                .setText(R.id.tv_total_size, FormatUtil.formatFileSize(childModel.fileSize).toString())
                .setChecked(R.id.cb_junk, childModel.Selected);
        Glide.with(activity).load(icon)
                .error(R.drawable.wx_used_less)
                .into((ImageView) finalHolder.getView(R.id.iv_icon)); // 图标
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view and childModel.Selected are flipped together so the model, which
                // outlives recycled views, matches the screen. The total is recomputed before the
                // activity is told which group changed.
                if (((CheckBox) finalHolder.getView(R.id.cb_junk)).isChecked()) {
                    ((CheckBox) finalHolder.getView(R.id.cb_junk)).setChecked(false);
                    childModel.Selected = false;

                } else {
                    ((CheckBox) finalHolder.getView(R.id.cb_junk)).setChecked(true);
                    childModel.Selected = true;
                }
                computerJunSize();
                activity.clickListIndex(groupPosition);
            }

        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Walks every group, skips null child lists, and adds fileSize only for selected children. For
     * example, selected files of sizes 100 and 250 in two different groups give 350, which is
     * passed to activity.selectSize.
     */
    private void computerJunSize() {
        long allSize = 0;
        for (int j = 0; j < mData.size(); j++) {

            RubbishInfo junkModel = mData.get(j);

            if (junkModel.getChildInfoList() != null) {

                List<FileInfo> childList = junkModel.getChildInfoList();

                for (int i = 0; i < childList.size(); i++) {

                    FileInfo childModel = childList.get(i);

                    boolean isSelected = childModel.Selected;
                    if (isSelected) {
                        allSize = allSize + childModel.fileSize;
                    }


                }

            }

        }

        activity.selectSize(allSize);


    }


    public RubbishInfo getItem(int position) {

        return mData.get(position);

    }

    /**
     * 改变分组的尺寸
     */
    public void setItemTotalSize(int position, long totalSize) {
        // Replaces only the group's stored total and redraws the list; the children's selection
        // flags are left unchanged.
        getItem(position).setTotalSize(totalSize);
        notifyDataSetChanged();
    }


    /**
     * 设置数据
     */
    public void setData(ArrayList<RubbishInfo> data) {
        // Keeps the passed list itself rather than a copy, so getData returns the same instance.
        this.mData = data;
        notifyDataSetChanged();
    }

    public List<RubbishInfo> getData() {
        return mData;
    }


}
