/*
 * Screen that shows a cleaning summary and offers two follow-up actions: the image row sets up the
 * clean-mode media loader config and opens the media clearing screen for a result, while the
 * storage row opens the storage screen. The boolean intent extra "isFromKs" is read before the
 * views are bound, because initViews uses it to swap the title text. initData must run after
 * initViews, since it writes into the bound count view.
 */
package com.valsavik.cleaner.wxksclean;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsavik.cleaner.R;
import com.valsavik.cleaner.explorer.MediaClearActivity;
import com.valsavik.cleaner.storage.ui.StorageActivity;
import com.valsavik.cleaner.view.RippleView;
import com.valsavik.explorer.selector.MediaLoaderConfig;
import com.valsavik.explorer.selector.MediaLoaderConstant;

import java.util.Random;

public class WxKsCleanInfoActivity extends AppCompatActivity implements View.OnClickListener{
	private RippleView rippleview;
	private ImageView back_img;
	private TextView title;
	private TextView finish_clean_num;
	private boolean isFromKs;
	private RelativeLayout iphone_rt;
	private RelativeLayout pic_rt;
	private TextView phone_clean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_ks_clean_info_layout);
		// Defaults to false when the extra is absent, which keeps the layout's own title.
		isFromKs = getIntent().getBooleanExtra("isFromKs",false);
		initViews();
		initData();
	}

	private void initViews() {
		back_img = findViewById(R.id.back_img);
		back_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rippleview = findViewById(R.id.rippleview);
		finish_clean_num = findViewById(R.id.finish_clean_num);
		title = findViewById(R.id.title);
		if (isFromKs) {
			title.setText("快手清理");
		}
		iphone_rt = findViewById(R.id.iphone_rt);
		pic_rt = findViewById(R.id.pic_rt);
		phone_clean = findViewById(R.id.phone_clean);
		iphone_rt.setOnClickListener(this);
		pic_rt.setOnClickListener(this);

	}

	private void initData() {
		Random random = new Random();
		//随机显示 0.0-9.9 之间的清理数值
		int i = random.nextInt(10) + 0;
		// Each digit is drawn on its own from 0 to 9, so i=3 and j=7 show "3.7"; no unit is added
		// here.
		int j = random.nextInt(10) + 0;
		finish_clean_num.setText(i+"."+j);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.pic_rt) {
			//图片
			MediaLoaderConfig config = MediaLoaderConfig.getCleanInstance();
			config.setMediaType(MediaLoaderConstant.MEDIA_SELECTED_TYPE_IMAGE_ALL);
			config.maxSelectable = Integer.MAX_VALUE;
			config.countable = false;
			config.autoComptess = false;
			Intent intent = new Intent(this, MediaClearActivity.class);
			// The request code is read from the getInstance config, not from the clean instance
			// set up above.
			startActivityForResult(intent, MediaLoaderConfig.getInstance().requestCode);
		} else if(v.getId() == R.id.iphone_rt) {
			//内存
			Intent intent = new Intent(this, StorageActivity.class);
			startActivity(intent);
		}
	}
}
