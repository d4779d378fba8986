/*
 * Runs a storage junk scan and shows the results in an expandable list, with a header that reports
 * the path being scanned and the total junk size. onCreate inflates the header, shows only the
 * result part of the layout, then creates a presenter, attaches this activity as its view, starts
 * the scan and requests the adapter data. The presenter answers through the StorageContact.View
 * callbacks: setAdapterData builds the adapter and binds the header, and later callbacks pass
 * progress, group data and sizes on to those views or the adapter.
 */
package com.valsavik.cleaner.storage.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsavik.cleaner.R;
import com.valsavik.cleaner.storage.StorageContact;
import com.valsavik.cleaner.storage.StorageExpandAdapter;
import com.valsavik.cleaner.storage.StoragePresenter;
import com.valsavik.cleaner.storage.bean.JunkGroup;
import com.valsavik.cleaner.storage.bean.JunkInfo;
import com.valsavik.cleaner.storage.bean.MultiItemEntity;

import java.util.List;

public class RubbishInfoActivity extends AppCompatActivity implements StorageContact.View {

    ExpandableListView mListView;
    private StorageExpandAdapter mAdapter;
    private StoragePresenter mPresnter;
    private TextView mTvProgress;
    private TextView mTvTotalSize;
    private View mHeadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rubbishinfo_layout);
        // The header is inflated without a parent and joins the list only in setAdapterData, so
        // its text views are not looked up until then.
        mHeadView = LayoutInflater.from(this).inflate(R.layout.fragment_storage_head, null, false);
        initViews();
        initData();
    }


    private void initViews() {
        mListView = findViewById(R.id.junk_listview);
        // 与 RubbishActivity 共用布局，本页只用结果视图
        findViewById(R.id.first_layout).setVisibility(View.GONE);
        findViewById(R.id.two_layout).setVisibility(View.VISIBLE);
    }

    private void initData() {
        mPresnter = new StoragePresenter(this);
        mPresnter.attachView(this);
        mPresnter.startScanTask();
        // Scanning is started before the adapter data is requested; the adapter and header views
        // exist only once the presenter calls setAdapterData.
        mPresnter.initAdapterData();
    }



    @Override
    public void setAdapterData(List<MultiItemEntity> adapterData) {
        mAdapter = new StorageExpandAdapter(this, adapterData);

        mListView.setGroupIndicator(null);
        mListView.setChildIndicator(null);
        mListView.setDividerHeight(0);
        mListView.setAdapter(mAdapter);

        // mTvProgress and mTvTotalSize are found only after this, so the progress and total-size
        // callbacks rely on setAdapterData having run first.
        mListView.addHeaderView(mHeadView);
        //初始化
        mTvProgress = mHeadView.findViewById(R.id.tv_progress);
        mTvTotalSize = mHeadView.findViewById(R.id.tv_total_size);
    }

    @Override
    public void showDialog() {
        mAdapter.showItemDialog();

    }

    @Override
    public void dimissDialog(int index) {
        mAdapter.dismissItemDialog(index);
    }

    @Override
    public void setCurrenOverScanJunk(JunkInfo junkInfo) {
        mTvProgress.setText(junkInfo.getPath());
    }

    @Override
    public void setCurrenSysCacheScanJunk(JunkInfo junkInfo) {
        mTvProgress.setText(junkInfo.getPath());
    }

    @Override
    public void setData(JunkGroup junkGroup) {
        mAdapter.setData(junkGroup);

    }


    @Override
    public void setTotalJunk(String size) {
        mTvTotalSize.setText(size);
    }

    @Override
    public void groupClick(boolean isExpand, int groupPpsition) {
        // The caller passes the group's current state, so a collapsed group is expanded and an
        // expanded one is collapsed.
        if (!isExpand) {
            mListView.expandGroup(groupPpsition);
        } else {
            mListView.collapseGroup(groupPpsition);
        }
    }

    @Override
    public void setItemTotalJunk(int index, String totalSize) {
        mAdapter.setItemTotalSize(index, totalSize);
    }


    @Override
    public void cleanFinish() {

    }

    @Override
    public void cleanFailure() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in initData; the presenter outlives no attachment made here.
        mPresnter.detachView();
    }
}
