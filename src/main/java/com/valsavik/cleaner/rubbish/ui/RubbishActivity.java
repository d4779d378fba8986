/*
 * Hosts the junk-scan screen. It inflates the layout, then hands the shared rubbish_layout to a
 * scan presenter and a clean presenter, and registers itself as the scan listener. When scanFinish
 * fires, it hides the first panel, shows the second and passes the scan results to the clean
 * presenter. groupClick, selectSize and clickListIndex forward list actions to that same clean
 * presenter.
 */
package com.valsavik.cleaner.rubbish.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valsavik.cleaner.R;
import com.valsavik.cleaner.rubbish.bean.RubbishInfo;
import com.valsavik.cleaner.rubbish.behavior.ScanBehavior;
import com.valsavik.cleaner.rubbish.presenter.RubbishCleanPresenter;
import com.valsavik.cleaner.rubbish.presenter.RubbishScanPresenter;

import java.util.ArrayList;

/**
 * 垃圾清理扫描页面
 */
public class RubbishActivity extends AppCompatActivity implements ScanBehavior // 实现扫描事件监听
{

    // 控件
    private View banner;
	private ConstraintLayout rubbish_layout;
    private ConstraintLayout first_layout;
    private RelativeLayout two_layout;
    
    private RubbishScanPresenter scanPresenter;
	private RubbishCleanPresenter cleanPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rubbishinfo_layout);
        initViews();
    }

    private void initViews() {
    	banner = findViewById(R.id.banner);
        rubbish_layout = findViewById(R.id.rubbish_layout);
        first_layout = findViewById(R.id.first_layout);
        two_layout = findViewById(R.id.two_layout);
        
        // Both presenters receive the same root layout, so any view they look up has to live
        // inside rubbish_layout.
        scanPresenter = new RubbishScanPresenter(rubbish_layout,this);
        cleanPresenter = new RubbishCleanPresenter(rubbish_layout,this);
        
        // The listener is set after both presenters are created, so cleanPresenter is already
        // assigned when scanFinish reaches it.
        scanPresenter.setScanListener(this); // 设置扫描事件监听
    }
    
    public void groupClick(boolean show,int index) // 展开或合并列表
    {
    	cleanPresenter.groupClick(show,index);
    }

    public void selectSize(long size){ // 选择垃圾需要释放的空间大小
        cleanPresenter.selectSize(size);
    }
    
    public void clickListIndex(int index) // 设置点击哪个子项
    {
    	cleanPresenter.clickListIndex(index);
    }
      
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
 
	@Override
	public void scanFinish(ArrayList<RubbishInfo> infos,long sumSize) // 实现扫描监听
	{
        first_layout.setVisibility(View.GONE);
        two_layout.setVisibility(View.VISIBLE);
		// sumSize is passed through unchanged alongside the list; this activity does no summing of
		// its own.
		cleanPresenter.setData(infos,sumSize);
	}
}
