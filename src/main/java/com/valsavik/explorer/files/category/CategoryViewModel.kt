/*
 * Queries MediaStore through the injected ContentResolver to back a file-category browser.
 * loadCategoryData runs on the IO dispatcher, posts SD card info, fills categoryInfos with a row
 * count and total size per category, then posts loadFinished. loadSpecCategoryData queries the
 * file rows of one category and stores the cursor in categoryCursors, then posts that category on
 * categoryCursorChanged so observers can fetch the cursor from the map. Both paths share
 * buildSelectionByCategory, so totals and lists use the same filter, and selection toggles work
 * only once selectedCollection has been set.
 */
package com.valsavik.explorer.files.category

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.valsavik.base.mvvm.CmnMVVMConstant
import com.valsavik.base.mvvm.vm.UiBaseViewModel
import com.valsavik.base.utils.LogUtil
import com.valsavik.explorer.files.Util
import com.valsavik.explorer.files.bean.FileInfo
import com.valsavik.explorer.files.bean.SDCardInfo
import com.valsavik.explorer.files.sort.FileSortHelper
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CategoryViewModel constructor(private val contentResolver: ContentResolver) : UiBaseViewModel() {
    private val TAG = "category"

    val sdCardInfo = MutableLiveData<SDCardInfo>()
    val categories = arrayOf<FileCategoryHelper.FileCategory>(
        FileCategoryHelper.FileCategory.Music, FileCategoryHelper.FileCategory.Video,
        FileCategoryHelper.FileCategory.Picture, FileCategoryHelper.FileCategory.Doc,
        FileCategoryHelper.FileCategory.Zip, FileCategoryHelper.FileCategory.Apk,
        FileCategoryHelper.FileCategory.LargeFile
    )
    val loadFinished = MutableLiveData<Boolean>()

    private val sort by lazy { FileSortHelper() }
    /**
     * Pre-filled in init for every entry of categories, so saveCategoryInfo normally updates an
     * existing entry; it is a plain HashMap written from the IO coroutine.
     */
    val categoryInfos = HashMap<FileCategoryHelper.FileCategory, CategoryInfo>()
    // Written by loads running at once on the IO dispatcher.
    val categoryCursors = ConcurrentHashMap<FileCategoryHelper.FileCategory, Cursor>()
    val categoryCursorChanged = MutableLiveData<FileCategoryHelper.FileCategory>()

    /**
     * Property initializers and this block run in declaration order, so categories and
     * categoryInfos must stay declared above it.
     */
    init {
        for (ca in categories) {
            categoryInfos[ca] = CategoryInfo(0L, 0L)
        }
    }

    var selectedCollection: SelectedFileCollection? = null
    var selectedCount: MutableLiveData<Int> = MutableLiveData(0)


    /**
     * The seven totals are queried one after another in a single IO coroutine; loadFinished is
     * posted after all of them return, whether or not each query succeeded.
     */
    fun loadCategoryData() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                sdCardInfo.postValue(Util.getSDCardInfo())
                refreshMediaCategory(
                    FileCategoryHelper.FileCategory.Music,
                    MediaStore.Audio.Media.getContentUri("external")
                )
                refreshMediaCategory(
                    FileCategoryHelper.FileCategory.Video,
                    MediaStore.Video.Media.getContentUri("external")
                )
                refreshMediaCategory(
                    FileCategoryHelper.FileCategory.Picture,
                    MediaStore.Images.Media.getContentUri("external")
                )

                // Doc, Zip, Apk and LargeFile all read the generic files table and differ only in
                // their selection.
                val uri = MediaStore.Files.getContentUri("external")
                refreshMediaCategory(FileCategoryHelper.FileCategory.Doc, uri)
                refreshMediaCategory(FileCategoryHelper.FileCategory.Zip, uri)
                refreshMediaCategory(FileCategoryHelper.FileCategory.Apk, uri)
                refreshMediaCategory(FileCategoryHelper.FileCategory.LargeFile, uri)

                loadFinished.postValue(true)
            }
        }
    }

    /**
     * Returns without any status when the category is null or has no content URI in
     * getContentUriByCategory.
     */
    fun loadSpecCategoryData(ca: FileCategoryHelper.FileCategory?) {
        if (ca == null) {
            return
        }
        val contentUri = getContentUriByCategory(ca) ?: return
        val where = buildSelectionByCategory(ca)
        val sortMethod = sort.sortMethod
        val orderBy = buildSortOrder(sortMethod) ?: return

        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val projection =
                    arrayOf(MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_MODIFIED)
                val cursor = contentResolver.query(
                    contentUri, projection,
                    where, null, orderBy
                )

                // A cursor with zero rows still takes this branch; only a null cursor counts as
                // empty. Storing under the same key replaces the earlier cursor for that category.
                if (cursor != null) {
                    LogUtil.d("$ca 文件加载完成")
                    categoryCursors[ca] = cursor
                    categoryCursorChanged.postValue(ca)
                } else {
                    LogUtil.d("$ca 下文件为空")
                    // empty page status
                    pageStatusEvent.postValue(CmnMVVMConstant.STATUS_DISPLAY_EMPTY)
                }
            }
        }
    }

    /**
     * The aggregate projection yields a single row holding the count in column 0 and the byte
     * total in column 1. Returns false when the query gives a null cursor or no row.
     */
    private fun refreshMediaCategory(fc: FileCategoryHelper.FileCategory, uri: Uri): Boolean {
        val projection = arrayOf("COUNT(*)", "SUM(_size)")
        val where = buildSelectionByCategory(fc)
        val cursor = contentResolver.query(uri, projection, where, null, null)
        if (cursor == null) {
            LogUtil.e(TAG, "fail to query uri:$uri")
            return false
        }

        if (cursor.moveToNext()) {
            saveCategoryInfo(fc, cursor.getLong(0), cursor.getLong(1))
            LogUtil.v(TAG, "Retrieved ${fc.name} info >>> count:${cursor.getLong(0)} size:${cursor.getLong(1)}")
            cursor.close()
            return true
        }
        return false
    }

    /**
     * A null selection means no filter, so Music, Video and Picture count every row of their media
     * tables.
     */
    private fun buildSelectionByCategory(cat: FileCategoryHelper.FileCategory): String? {
        return when (cat) {
            FileCategoryHelper.FileCategory.Theme -> "_data LIKE '%.mtz'"
            FileCategoryHelper.FileCategory.Doc -> buildDocSelection()
            FileCategoryHelper.FileCategory.Zip -> "(${MediaStore.Files.FileColumns.MIME_TYPE} == '" + Util.sZipFileMimeType + "')"
            FileCategoryHelper.FileCategory.Apk -> "_data LIKE '%.apk'"
            // 20971520 bytes is 20 × 1024 × 1024, and files of exactly that size are excluded.
            FileCategoryHelper.FileCategory.LargeFile -> "_size > 20971520"
            else -> {
                null
            }
        }
    }

    /**
     * Builds an OR chain with one clause per doc MIME type, e.g. for types a and b:
     * (mime_type=='a') OR (mime_type=='b').
     */
    private fun buildDocSelection(): String {
        val selection = StringBuilder()
        val mime = MediaStore.Files.FileColumns.MIME_TYPE
        val itor = Util.sDocMimeTypesSet.iterator()

        while (itor.hasNext()) {
            selection.append("($mime=='").append(itor.next()).append("') OR ")
        }
        // Cutting after the last ')' drops the trailing " OR ". With an empty set lastIndexOf
        // gives -1, so substring(0, 0) returns an empty string.
        return selection.substring(0, selection.lastIndexOf(")") + 1)
    }

    /**
     * Categories not listed here fall through and return null, which makes loadSpecCategoryData
     * return early.
     */
    private fun getContentUriByCategory(cat: FileCategoryHelper.FileCategory): Uri? {
        var contentUri: Uri? = null
        when (cat) {
            FileCategoryHelper.FileCategory.Theme, FileCategoryHelper.FileCategory.Doc, FileCategoryHelper.FileCategory.Zip,
            FileCategoryHelper.FileCategory.Apk -> contentUri = MediaStore.Files.getContentUri("external")
            FileCategoryHelper.FileCategory.Music -> contentUri = MediaStore.Audio.Media.getContentUri("external")
            FileCategoryHelper.FileCategory.Video -> contentUri = MediaStore.Video.Media.getContentUri("external")
            FileCategoryHelper.FileCategory.Picture -> contentUri = MediaStore.Images.Media.getContentUri("external")
            FileCategoryHelper.FileCategory.LargeFile -> contentUri = MediaStore.Files.getContentUri("external")
            else -> {
            }
        }
        return contentUri
    }

    /**
     * Maps the sort method to an ORDER BY clause. Only date sorts descending, newest first, and
     * type sorts by MIME type and then by title.
     */
    private fun buildSortOrder(method: FileSortHelper.SortMethod): String {
        return when (method) {
            FileSortHelper.SortMethod.name -> "title asc"
            FileSortHelper.SortMethod.size -> "_size asc"
            FileSortHelper.SortMethod.date -> "date_modified desc"
            FileSortHelper.SortMethod.type -> MediaStore.Files.FileColumns.MIME_TYPE + " asc, " +
                    "title asc"
        }
    }

    /**
     * When the key is missing, a zeroed entry is stored rather than the values just read, so that
     * category shows zero until its next refresh.
     */
    private fun saveCategoryInfo(fc: FileCategoryHelper.FileCategory, count: Long, size: Long) {
        val info = categoryInfos[fc]
        if (info != null) {
            info.count = count
            info.size = size
        } else {
            categoryInfos[fc] = CategoryInfo(0L, 0L)
        }
    }

    /**
     * Toggles membership: a selected item is removed, otherwise it is added. Does nothing while
     * selectedCollection is null, and postValue lets it run off the main thread.
     */
    fun onFileSelected(item: FileInfo) {
        val collection = selectedCollection ?: return
        if (collection.isSelected(item)) {
            collection.remove(item)
        } else {
            collection.add(item)
        }
        selectedCount.postValue(collection.count())
    }


}
