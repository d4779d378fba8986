/*
 * Shows the files of one category chosen by the launching intent, lets the user tick files in a
 * list fragment, totals the ticked sizes and deletes them. The activity builds a
 * SelectedFileCollection, carries over any selection the view model still holds, then asks the
 * view model to load the category, whose results reach the fragment through categoryCursorChanged.
 * Ticks from the fragment go to viewModel.onFileSelected, and each selectedCount change recomputes
 * the size label and updates the fragment. Deletion and media scanner, mount and unmount
 * broadcasts all reload the same category.
 */
package com.valsavik.cleaner.explorer.file

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.valsavik.base.utils.LogUtil
import com.valsavik.cleaner.R
import com.valsavik.cleaner.util.TextFormater
import com.valsavik.explorer.files.bean.FileInfo
import com.valsavik.explorer.files.category.CategoryModelFactory
import com.valsavik.explorer.files.category.CategoryViewModel
import com.valsavik.explorer.files.category.FileCategoryHelper
import com.valsavik.explorer.files.category.SelectedFileCollection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.reduce
import java.io.File

class FileListActivity : AppCompatActivity(), View.OnClickListener,
    FileListFragment.CheckStateListener {

    internal val viewModel: CategoryViewModel by viewModels {
        CategoryModelFactory(applicationContext.contentResolver)
    }

    /**
     * Stays null when the extra is missing or matches none of the five keys below, and that null
     * is still passed on every reload.
     */
    private var category: FileCategoryHelper.FileCategory? = null
    private val fileListFragment = FileListFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_list)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvDeleted).setOnClickListener(this)
        bindObserver()
        // Paired with unregisterReceiver in onDestroy, so both must stay in the same lifecycle
        // pair.
        registerScannerReceiver()
        val collection = SelectedFileCollection(this)
        collection.onCreate(null)
        // A recreated screen keeps the selection its view model still holds.
        viewModel.selectedCollection?.asList()?.forEach(collection::add)
        viewModel.selectedCollection = collection
        if (intent != null) {
            // For example, an extra of "apk" selects FileCategory.Apk.
            category = when (intent.getStringExtra("category")) {
                "archive" -> FileCategoryHelper.FileCategory.Zip
                "apk" -> FileCategoryHelper.FileCategory.Apk
                "doc" -> FileCategoryHelper.FileCategory.Doc
                "music" -> FileCategoryHelper.FileCategory.Music
                "largeFile" -> FileCategoryHelper.FileCategory.LargeFile
                else -> null
            }
            viewModel.loadSpecCategoryData(category)
        }
        // Set before the fragment is attached, so every tick in the list reaches
        // onMediaCheckStatusChanged.
        fileListFragment.mediaCheckedListener = this
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.list_container,fileListFragment)
        transaction.commit()

    }

    override fun onDestroy() {
        unregisterReceiver(mScannerReceiver)
        super.onDestroy()
    }

    private fun bindObserver(){
        viewModel.categoryCursorChanged.observe(this) {
            LogUtil.d("显示 $it 下的文件")
            fileListFragment.onFileLoadSuccess(it)
        }

        viewModel.selectedCount.observe(this) {
            viewModel.selectedCollection?.let {
                lifecycleScope.launch {
                    val list = it.asList()
                    // reduce throws on an empty flow, so an empty selection has to be handled here
                    // instead.
                    if (list.isEmpty()){
                        val tvSelectedSize = findViewById<TextView>(R.id.tvSelectedSize)
                        tvSelectedSize.text = "0.0M"
                        return@launch
                    }
                    // flowOn only moves the upstream asFlow emission to Default. map and reduce
                    // run in the launching coroutine. For example, sizes 1024 and 2048 sum to 3072
                    // before formatting.
                    val totalSize =
                    list.asFlow().flowOn(Dispatchers.Default).map { it.fileSize }.reduce { a, b ->
                        a.plus(b)
                    }
                    val tvSelectedSize = findViewById<TextView>(R.id.tvSelectedSize)
                    tvSelectedSize.text=TextFormater.dataSizeFormat(totalSize).toString()
                }

            }
            // Runs whether or not a collection exists. The size update above finishes later, in
            // its coroutine.
            fileListFragment.onSelectedCountChanged(it)
        }
    }

    override fun onClick(v: View?) {
        // Compares view identity against the views looked up from the layout.
        if (v == findViewById<ImageView>(R.id.ivBack)){
            finish()
            return
        }

        if (v == findViewById<TextView>(R.id.tvDeleted)){
            deleteFiles()
            return
        }

    }

    private fun deleteFiles(){
        val collection = viewModel.selectedCollection ?: return
        if (collection.isEmpty()) return
        // Runs on the IO dispatcher. Entries with an empty path are skipped, and the result of
        // delete is ignored, so a file that fails to delete still leaves the selection.
        lifecycleScope.launch(Dispatchers.IO) {
            collection.asList().filter {
                it.filePath.isNotEmpty()
            }.forEach {
                val file = File(it.filePath)
                if (file.exists()) file.delete()
            }
            collection.clear()
            // postValue is used because this runs off the main thread.
            viewModel.selectedCount.postValue(0)
            viewModel.loadSpecCategoryData(category)
        }
    }
    private fun registerScannerReceiver() {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED)
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED)
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED)
        // With a data scheme set, the filter matches only intents whose data uses the file scheme.
        filter.addDataScheme("file")
        registerReceiver(mScannerReceiver, filter)
    }
    override fun onMediaCheckStatusChanged(item: FileInfo?, adapterPosition: Int) {
        item?:return
        viewModel.onFileSelected(item)
    }
    /**
     * Property initializers run during construction, before onCreate, so registerScannerReceiver
     * can use this receiver even though it is declared further down.
     */
    private val mScannerReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            if (action == Intent.ACTION_MEDIA_SCANNER_FINISHED
                || action == Intent.ACTION_MEDIA_MOUNTED
                || action == Intent.ACTION_MEDIA_UNMOUNTED
            ) {
                viewModel.loadSpecCategoryData(category)
            }
        }
    }
}
