package com.valsavik.cleaner.explorer.category

import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import com.valsavik.base.mvvm.CmnMVVMConstant
import com.valsavik.base.mvvm.base.CmnMvvmBaseActivity
import com.valsavik.base.mvvm.vm.UiBaseViewModel
import com.valsavik.base.utils.LogUtil
import com.valsavik.cleaner.R
import com.valsavik.explorer.files.category.CategoryModelFactory
import com.valsavik.explorer.files.category.CategoryViewModel
import com.valsavik.explorer.files.category.FileCategoryHelper
import com.valsavik.explorer.files.category.SelectedFileCollection

class FileCategoryActivity : CmnMvvmBaseActivity() {

    private val categoryViewModel by viewModels<CategoryViewModel> {
        // Built from the application context's resolver, which outlives this activity while the
        // view model survives configuration changes.
        CategoryModelFactory(applicationContext.contentResolver)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_category)

        //创建文件选择信息管理对象
        val selectedFileCollection = SelectedFileCollection(this)
        // Passes null rather than savedInstanceState; the selection a recreated screen's view model
        // still holds is carried over.
        selectedFileCollection.onCreate(null)
        categoryViewModel.selectedCollection?.asList()?.forEach(selectedFileCollection::add)
        // The collection is set before loading starts so the view model already holds it when data
        // arrives.
        categoryViewModel.selectedCollection = selectedFileCollection
        //加载分类数据
        categoryViewModel.loadCategoryData()
    }


    override fun getViewModel(): UiBaseViewModel  = categoryViewModel

    override fun bindObserver() {
        super.bindObserver()
        //监听页面状态
        categoryViewModel.pageStatusEvent.observe(this, Observer {
            // Only STATUS_DISPLAY_EMPTY navigates; every other status is ignored.
            when(it){
                //空数据状态
                CmnMVVMConstant.STATUS_DISPLAY_EMPTY -> {
                    // These loading_to_ actions are global in the graph, so they also work after
                    // the loading destination is gone.
                    findNavController(R.id.nav_host_fragment).navigate(R.id.loading_to_empty)
                }
            }
        })

        categoryViewModel.loadFinished.observe(this, Observer {
            // A screen restored after recreation is already past the loading destination.
            if (it && findNavController(R.id.nav_host_fragment).currentDestination?.id == R.id.category_loading){
                LogUtil.d("查询结束")
                findNavController(R.id.nav_host_fragment).navigate(R.id.loading_to_category)
            }
        })

        categoryViewModel.categoryCursorChanged.observe(
            this,
            Observer<FileCategoryHelper.FileCategory> {
                category -> LogUtil.d("显示 ${category} 下的文件")
                // The key "category" must match the argument name the file-list destination reads.
                val argument = bundleOf("category" to category)
                findNavController(R.id.nav_host_fragment).navigate(R.id.loading_to_file_list, argument)
            }
        )
    }

}
