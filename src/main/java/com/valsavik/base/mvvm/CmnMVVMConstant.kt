package com.valsavik.base.mvvm

/**
 * Codes are grouped by range (1xxx refresh, 2xxx load more, 3xxx page display), so values never
 * collide across groups.
 */
object CmnMVVMConstant {

    /**
     * 刷新
     */
    const val STATUS_REFRESHING = 1001//正在刷新
    const val STATUS_REFRESH_SUC = 1002//刷新成功
    const val STATUS_REFRESH_FAILED = 1003//刷新失败

    //结束刷新
    const val STATUS_REFRESH_FINISH = 1004

    /**
     * 加载更多
     */
    const val STATUS_LOAD_MORE_ING = 2001//正在加载更多
    const val STATUS_LOAD_MORE_SUC = 2002//加载更多成功
    const val STATUS_LOAD_MORE_FAILED = 2003//加载更多失败
    const val STATUS_LOAD_MORE_UNABLE = 2004//没有更多

    //结束加载更多
    const val STATUS_LOAD_MORE_FINISH = 2005

    /**
     * 当前页面的状态
     */
    const val STATUS_DISPLAY_NORMAL = 3001//正常页面
    const val STATUS_DISPLAY_EMPTY = 3002//空数据页面
    const val STATUS_DISPLAY_BADNETWORK = 3003//无网络
}
