package com.valsavik.base.mvvm.behavior

/**
 * UI行为接口类
 *
 */
interface ViewBehavior {
    /**
     * 显示页面toast
     * @param str 显示的消息
     */
    fun showToast(str: String)

    /**
     * 显示页面加载中
     * @param isShow true显示,false不显示
     */
    fun showLoadingUI(isShow: Boolean)

    /**
     * 修改当前页面的状态，空、正常、无网络、失败
     */
    fun showStatusView(status: Int)


    /**
     * 关闭当前页面
     * @param finish true 关闭，false，不关闭
     */
    fun finishPage(finish: Boolean)
}
