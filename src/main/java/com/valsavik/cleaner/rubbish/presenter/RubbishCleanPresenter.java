/*
 * Drives the result screen of a rubbish scan: it wires an expandable list with a size header and a
 * footer holding the clean button, fills it from the scan's groups, and keeps the shown size in
 * step with the user's picks. setData must run before the clean button is used, since the click
 * handler walks the model list it stores. The clean click gathers every selected file across
 * groups, then either warns that nothing is chosen or hands the list to the cleaning activity and
 * closes this one. clickListIndex and groupClick are per-group hooks for recomputing a group's
 * selected size and toggling its expansion.
 */
package com.valsavik.cleaner.rubbish.presenter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsavik.cleaner.R;
import com.valsavik.cleaner.ad.presenter.BannerAdPresenter;
import com.valsavik.cleaner.rubbish.adapter.RubbishAdapter;
import com.valsavik.cleaner.rubbish.bean.RubbishInfo;
import com.valsavik.cleaner.rubbish.ui.RubbishActivity;
import com.valsavik.cleaner.rubbish.ui.RubbishCleanAtvity;
import com.valsavik.cleaner.storage.ui.StorageActivity;
import com.valsavik.cleaner.util.FormatUtil;
import com.valsavik.cleaner.util.ToastUtil;
import com.valsavik.explorer.files.bean.FileInfo;

import java.util.ArrayList;

public class RubbishCleanPresenter {
    private View view;
    private RubbishActivity activity;
    private ImageView back_img_2;
    ExpandableListView mListView;
    private TextView clean_tv;
    private RubbishAdapter mAdapter;
    /**
     * The header shows the size total and the footer carries the clean button, so both scroll with
     * the list rows.
     */
    private View mHeadView,footView;
    private TextView tv_total_size;
    private ArrayList<RubbishInfo> models;
    private LinearLayout phone_sh;
    private long selectSize;


    public RubbishCleanPresenter(View view, RubbishActivity activity) {
        this.view = view;
        this.activity = activity;
        initView(view);
    }

    private void initView(View view) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without a parent because the list takes them over once they are added as header
        // and footer.
        mHeadView = inflater.inflate(R.layout.fragment_storage_head,null,false);
        footView = inflater.inflate(R.layout.item_layout_footview,null,false);
        tv_total_size = mHeadView.findViewById(R.id.tv_total_size);
        clean_tv = footView.findViewById(R.id.clean_tv);
        mListView = view.findViewById(R.id.junk_listview);
        phone_sh = view.findViewById(R.id.phone_sh);
        mAdapter = new RubbishAdapter(activity);
        // Null indicators and a zero divider height leave the row visuals to the adapter's own
        // layouts.
        mListView.setGroupIndicator(null);
        mListView.setChildIndicator(null);
        mListView.setDividerHeight(0);
        mListView.setAdapter(mAdapter);
        mListView.addHeaderView(mHeadView);
        mListView.addFooterView(footView);
        back_img_2 = view.findViewById(R.id.back_img_2);
        back_img_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        clean_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<FileInfo> fileInfos = new ArrayList<>();
                for (int i = 0; i < models.size(); i++) {
                    RubbishInfo info = models.get(i);
                    // Groups without a child list, such as the thumbnail group the scan builds
                    // with none, are skipped rather than dereferenced.
                    if (info.getChildInfoList() != null) {
                        for (int j = 0; j < info.getChildInfoList().size(); j++) {
                            FileInfo fileInfo = info.getChildInfoList().get(j);
                            // The Selected flags are read from the same FileInfo objects held in
                            // models, so whatever is checked at click time is what gets sent.
                            if (fileInfo.Selected) {
                                fileInfos.add(fileInfo);
                            }
                        }
                    }
                }
                if (fileInfos.size() == 0){
                    ToastUtil.showToast(activity, "您当前未选中任何文件");
                }else {
                    Intent intent = new Intent(activity, RubbishCleanAtvity.class);
                    // The whole selection travels as one extra, and this screen finishes so going
                    // back does not return to stale results.
                    intent.putExtra("fileInfos", fileInfos);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        });
        phone_sh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(activity, StorageActivity.class));
            }
        });
    }

    public void setData(ArrayList<RubbishInfo> models,long totalSize){

        // A new banner presenter is made on every call and loads its ad into this root view.
        BannerAdPresenter bannerAdPresenter = new BannerAdPresenter(activity,view);
        bannerAdPresenter.loadAd("YOUR_BANNER_AD_ID");
        mAdapter.setData(models);
        // Kept so the clean click walks the same groups and child files the list shows.
        this.models = models;
        // Header and button both start at the full scan total, matching the scan's default of
        // every file selected.
        tv_total_size.setText(FormatUtil.formatFileSize(totalSize).toString());
        clean_tv.setText("清理"+FormatUtil.formatFileSize(totalSize).toString());
    }

    /**
     * Replaces the shown total with the caller's selection size; e.g. unchecking a 5 MB file out
     * of an 8 MB total should arrive here as 3 MB and show in both places.
     */
    public void selectSize(long selectSize){
        this.selectSize = selectSize;
        tv_total_size.setText(FormatUtil.formatFileSize(selectSize).toString());
        clean_tv.setText("清理"+FormatUtil.formatFileSize(selectSize).toString());
    }

    /**
     * Sums fileSize over one group's selected children and pushes that sum to the adapter; e.g.
     * children of 3 MB selected, 2 MB unselected and 1 MB selected give 4 MB.
     */
    public void clickListIndex(int index){
        RubbishInfo info = mAdapter.getItem(index);
        long itemSelected = 0;
        for (int j = 0; j < info.getChildInfoList().size(); j++) {
            FileInfo outFile = info.getChildInfoList().get(j);
            if (outFile.Selected){
                itemSelected = itemSelected + outFile.fileSize;
            }
        }
        mAdapter.setItemTotalSize(index,itemSelected);
    }

    /**
     * Toggles based on the caller's view of the current state: a collapsed group expands, an
     * expanded one collapses.
     */
    public void groupClick(boolean isExpanded,int groupPosition){
        if (!isExpanded){
            mListView.expandGroup(groupPosition);
        }else{
            mListView.collapseGroup(groupPosition);
        }
    }
}
