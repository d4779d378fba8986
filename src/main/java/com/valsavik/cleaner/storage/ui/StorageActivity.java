/*
 * Shows how device storage splits among pictures, video, audio, documents, installers, other files
 * and free space, as a pie chart plus a percentage label per share, and previews up to three
 * pictures. initData reads total and free bytes, then asks a CategoryViewModel for category totals
 * and for the picture cursor. When the totals finish loading, getSize copies each category's size
 * into fields and setChart turns them into percentages; when the picture cursor changes, success
 * fills the preview. The clean button opens MediaClearActivity to pick images for removal.
 */
package com.valsavik.cleaner.storage.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.MPPointF;
import com.valsavik.cleaner.MyApplication;
import com.valsavik.cleaner.R;
import com.valsavik.cleaner.explorer.MediaClearActivity;
import com.valsavik.cleaner.storage.data.CategoryViewModelFactory;
import com.valsavik.cleaner.util.FormatUtil;
import com.valsavik.cleaner.util.SystemStorageUtils;
import com.valsavik.explorer.files.bean.FileInfo;
import com.valsavik.explorer.files.category.CategoryInfo;
import com.valsavik.explorer.files.category.CategoryViewModel;
import com.valsavik.explorer.files.category.FileCategoryHelper;
import com.valsavik.explorer.files.icon.FileIconHelper;
import com.valsavik.explorer.selector.MediaLoaderConfig;
import com.valsavik.explorer.selector.MediaLoaderConstant;

import java.util.ArrayList;

public class StorageActivity extends AppCompatActivity {

    private PieChart chart;
    private TextView tp_size;
    private TextView sp_size;
    private TextView yp_size;
    private TextView wd_size;
    private TextView azb_size;
    private TextView qt_size;
    private TextView ky_size;
    private View banner;
    /**
     * Shares of totalSize in percent, all computed together in setChart from the byte sizes below.
     */
    private float apkPer;
    private float wordPer;
    private float musicPer;
    private float videoPer;
    private float picPer;
    private float otherPer;
    private float freePer;
    private TextView pic_cache_size;
    private ImageView pic_1;
    private ImageView pic_2;
    private ImageView pic_3;
    private TextView pic_size;
    private TextView go_clean;
    private RelativeLayout pic_rt;
    private CategoryViewModel viewModel;
    /**
     * Byte sizes copied by getSize from the view model's category infos; picCount is the number of
     * pictures, shown on the picture card.
     */
    private Long picSize;
    private long picCount;
    private Long videoSize;
    private Long wordSize;
    private Long musicSize;
    private Long apkSize;
    /**
     * Total and free bytes of the SD card, read once in initData; totalSize is the denominator of
     * every share.
     */
    private Long totalSize;
    private Long freeSize;

    /**
     * Holds up to three pictures for the preview; cleared and refilled on each picture load.
     */
    private ArrayList<FileInfo> fileInfos = new ArrayList<>();
    private ImageView back_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_layout);
        initViews();
        initData();
    }

    private void initViews() {
        back_img = findViewById(R.id.back_img);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StorageActivity.this.finish();
            }
        });
        chart = findViewById(R.id.pieview);
        // Values, value labels and entry labels are all switched off here or in setChart, so the
        // chart draws only colored slices and the percentages appear in the text views instead.
        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(5, 10, 5, 5);
        chart.setDragDecelerationFrictionCoef(0.95f);
        chart.setDrawHoleEnabled(false);
        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);
        chart.setTransparentCircleRadius(61f);
        chart.setDrawCenterText(false);
        chart.setRotationAngle(0);
        chart.setRotationEnabled(false);
        chart.setHighlightPerTapEnabled(false);
        chart.animateY(1400, Easing.EaseInOutQuad);
        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(true);
        l.setXEntrySpace(0f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        l.setForm(Legend.LegendForm.NONE);
        l.setTextColor(Color.WHITE);
        chart.setEntryLabelColor(Color.WHITE);
        chart.setEntryLabelTextSize(12f);
        chart.setDrawEntryLabels(false);
        tp_size = findViewById(R.id.tp_size);
        sp_size = findViewById(R.id.sp_size);
        yp_size = findViewById(R.id.yp_size);
        wd_size = findViewById(R.id.wd_size);
        azb_size = findViewById(R.id.azb_size);
        qt_size = findViewById(R.id.qt_size);
        ky_size = findViewById(R.id.ky_size);
        pic_cache_size = findViewById(R.id.pic_cache_size);
        pic_1 = findViewById(R.id.pic_1);
        pic_2 = findViewById(R.id.pic_2);
        pic_3 = findViewById(R.id.pic_3);
        pic_size = findViewById(R.id.pic_size);
        go_clean = findViewById(R.id.go_clean);
        go_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets up the shared clean-mode loader config before launch: all images, no
                // selection limit, no selection counter and autoComptess off; the intent itself
                // carries no extras.
                MediaLoaderConfig cleanInstance = MediaLoaderConfig.getCleanInstance();
                cleanInstance.setMediaType(MediaLoaderConstant.MEDIA_SELECTED_TYPE_IMAGE_ALL);
                cleanInstance.maxSelectable = Integer.MAX_VALUE;
                cleanInstance.countable = false;
                cleanInstance.autoComptess = false;
                Intent intent = new Intent(StorageActivity.this, MediaClearActivity.class);
                // The request code is read from MediaLoaderConfig.getInstance(), not from the
                // clean instance configured above.
                StorageActivity.this.startActivityForResult(intent, MediaLoaderConfig.getInstance().requestCode);

            }
        });
        pic_rt = findViewById(R.id.pic_rt);
    }

    private void initData() {
        // Read once when the activity is created, before any category data arrives, so the chart's
        // denominator is fixed for the activity's lifetime.
        SystemStorageUtils.SDCardInfo sdCardInfo = SystemStorageUtils.getSDCardInfo(this);
        totalSize = sdCardInfo.mTotal;
        freeSize = sdCardInfo.mFree;
        viewModel = new ViewModelProvider(this, new CategoryViewModelFactory(MyApplication.getAppContext()
                .getContentResolver())).get(CategoryViewModel.class);
        // Results arrive through getLoadFinished below, observed with this activity as lifecycle
        // owner, so LiveData stops delivering them once it is destroyed.
        viewModel.loadCategoryData();

        viewModel.getLoadFinished().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean changed) {
                // The Boolean value is not checked, so any emitted value redraws the chart; every
                // category goes through getSize first because setChart reads all five size fields
                // at once.
                for (int i = 0; i < viewModel.getCategories().length; i++) {
                    getSize(viewModel.getCategories()[i]);
                }
                StorageActivity.this.setChart();
            }
        });
        // Loads the picture cursor separately from the totals; getCategoryCursorChanged reports
        // which category's cursor was replaced, and only Picture refreshes the preview.
        viewModel.loadSpecCategoryData(FileCategoryHelper.FileCategory.Picture);
        viewModel.getCategoryCursorChanged().observe(this, new Observer<FileCategoryHelper.FileCategory>() {
            @Override
            public void onChanged(FileCategoryHelper.FileCategory fileCategory) {
                if (fileCategory.equals(FileCategoryHelper.FileCategory.Picture)) {
                    StorageActivity.this.success();
                }
            }
        });
    }

    private void success() {
        FileIconHelper mFileIconHelper = new FileIconHelper(this);
        Cursor cur = viewModel.getCategoryCursors().get(FileCategoryHelper.FileCategory.Picture);
        // Each load fills the preview afresh.
        fileInfos.clear();
        if (cur != null) {
            // take at most three pictures for the preview
            while (cur.moveToNext()) {
                FileInfo file = FileInfo.valueOf(cur);
                fileInfos.add(file);
                // With ten pictures the loop stops after the third row; with one or two it ends
                // when the cursor runs out, and an empty cursor leaves the list empty.
                if (fileInfos.size() == 3) {
                    break;
                }
            }
        }

        // Each filled slot gets one image loaded by file path through Glide; slots past the list
        // size are not touched, so with two pictures pic_3 is left as it was, and with none no
        // image view changes.
        if (fileInfos.size() == 1) {
            Glide.with(this).asBitmap().load(fileInfos.get(0).filePath).into(pic_1);
        } else if (fileInfos.size() == 2) {
            Glide.with(this).asBitmap().load(fileInfos.get(0).filePath).into(pic_1);
            Glide.with(this).asBitmap().load(fileInfos.get(1).filePath).into(pic_2);
        } else if (fileInfos.size() == 3) {
            Glide.with(this).asBitmap().load(fileInfos.get(0).filePath).into(pic_1);
            Glide.with(this).asBitmap().load(fileInfos.get(1).filePath).into(pic_2);
            Glide.with(this).asBitmap().load(fileInfos.get(2).filePath).into(pic_3);
        }
    }

    private void setChart() {
        // share of the total storage, in percent
        picPer = (float) (picSize * 0.1 / totalSize * 1000.0);
        videoPer = (float) (videoSize * 0.1 / totalSize * 1000.0);
        musicPer = (float) (musicSize * 0.1 / totalSize * 1000.0);
        wordPer = (float) (wordSize * 0.1 / totalSize * 1000.0);
        apkPer = (float) (apkSize * 0.1 / totalSize * 1000.0);
        freePer = (float) (freeSize * 0.1 / totalSize * 1000.0);
        // Other is the remainder after every measured share; zip has no slice or label of its own,
        // so archives count as other. It becomes negative if the category sizes plus free space
        // exceed the total.
        otherPer = 100.0f - picPer - videoPer - musicPer - wordPer - apkPer - freePer;
        // Entry order must match the colors list below, because setColors pairs them by index.
        // The slices add up to 100, so each matches its shown percentage.
        ArrayList<PieEntry> list = new ArrayList<>();
        list.add(new PieEntry(picPer));
        list.add(new PieEntry(videoPer));
        list.add(new PieEntry(musicPer));
        list.add(new PieEntry(wordPer));

        list.add(new PieEntry(apkPer));
        list.add(new PieEntry(freePer));
        list.add(new PieEntry(otherPer));
        PieDataSet dataSet = new PieDataSet(list, "");

        dataSet.setDrawIcons(false);

        dataSet.setSliceSpace(0f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);
        // With values off, the formatter, text size and color set on the data below are not drawn,
        // and the percentages reach the user only through the text views set at the end of this
        // method.
        dataSet.setDrawValues(false);
        dataSet.setDrawIcons(false);

        // add a lot of colors
        ArrayList<Integer> colors = new ArrayList<>();
        //red
        colors.add(Color.rgb(174, 51, 87));
        //oranger
        colors.add(Color.rgb(236, 115, 47));
        //yellow
        colors.add(Color.rgb(240, 196, 69));
        //green
        colors.add(Color.rgb(114, 146, 50));
        colors.add(Color.rgb(165, 98, 60));
        //qian lan
        colors.add(Color.rgb(217, 247, 245));
        colors.add(Color.rgb(162, 210, 210));
        // setColors pairs these seven colors by index with the seven entries: picture, video,
        // audio, documents, installers, free, other.
        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);

        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        chart.setData(data);


        // undo all highlights
        chart.highlightValues(null);

        // invalidate after setData redraws the chart with the new slices.
        chart.invalidate();
        //tp_size sp_size yp_size wd_size azb_size qt_size ky_size
        tp_size.setText("图片" + String.format("%.2f", picPer) + "%");
        sp_size.setText("视频" + String.format("%.2f", videoPer) + "%");
        yp_size.setText("音频" + String.format("%.2f", musicPer) + "%");
        wd_size.setText("文档" + String.format("%.2f", wordPer) + "%");
        azb_size.setText("安装包" + String.format("%.2f", apkPer) + "%");
        qt_size.setText("其他" + String.format("%.2f", otherPer) + "%");
        ky_size.setText("可用" + String.format("%.2f", freePer) + "%");
        // The picture card appears only when pictures take space; it then shows the picture count
        // with a leading plus and the picture size in bytes turned into readable units by
        // FormatUtil.
        if (picSize > 0) {
            pic_rt.setVisibility(View.VISIBLE);
            pic_size.setText("+" + picCount + "");
            pic_cache_size.setText(FormatUtil.formatFileSize(picSize).toString());
        } else {
            pic_rt.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the size of one of five categories from the view model; all other categories leave no
     * field set. A missing info entry for these five throws NullPointerException on getSize.
     */
    private void getSize(FileCategoryHelper.FileCategory fileCategory) {
        switch (fileCategory) {
            case Music:
                musicSize = viewModel.getCategoryInfos().get(FileCategoryHelper.FileCategory.Music).getSize();
                break;
            case Video:
                videoSize = viewModel.getCategoryInfos().get(FileCategoryHelper.FileCategory.Video).getSize();
                break;
            case Picture:
                picSize = viewModel.getCategoryInfos().get(FileCategoryHelper.FileCategory.Picture).getSize();
                // Picture is the only category whose file count is also kept, for the count label
                // on the picture card.
                picCount = viewModel.getCategoryInfos().get(FileCategoryHelper.FileCategory.Picture).getCount();
                break;
            case Doc:
                wordSize = viewModel.getCategoryInfos().get(FileCategoryHelper.FileCategory.Doc).getSize();
                break;
            case Apk:
                apkSize = viewModel.getCategoryInfos().get(FileCategoryHelper.FileCategory.Apk).getSize();
                break;
            default:
                break;
        }
    }
}
