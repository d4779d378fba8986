/*
 * Shows one web page, named by the launching intent's "url" extra, inside an embedded WebView with
 * a title and progress bar. onCreate checks the URL, sets up the WebView's clients and settings,
 * and then loads the page. Every link opens in the same view. The page's title and progress
 * callbacks update tvTitle and progressBar. The back key and the back icon step back through the
 * WebView history until it is empty and then finish, unless closeWhenBack is true.
 */
package com.valsavik.cleaner.browser

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.valsavik.base.utils.LogUtil
import com.valsavik.cleaner.R
import com.valsavik.cleaner.util.ToastUtil
import kotlinx.android.synthetic.main.activity_pure_browser_layout.*

class BrowserActivity : AppCompatActivity(), View.OnClickListener {

    // When true, back closes the screen at once instead of walking the page history.
    var closeWhenBack = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pure_browser_layout)
        ivBack.setOnClickListener(this)
        // A null extra, or one that is blank after trimming (such as "  "), ends in badUrl instead
        // of loading.
        val url = intent.getStringExtra("url")
        url?.let {
            if (it.trim().isNotEmpty()) {
                initWebViewClient()
                webView.loadUrl(it)
            } else {
                badUrl()
            }
        } ?: badUrl()
    }

    // Shows a toast that the URL may not be empty and closes the screen, so a blank WebView is
    // never left open.
    private fun badUrl() {
        ToastUtil.showToast(this, "网页url不能为空")
        finish()
    }

    // The clients and settings are set before the caller runs loadUrl, so they apply to the first
    // page.
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebViewClient() {
        webView.webViewClient = object : WebViewClient() {

            // Each navigation is loaded in this same WebView, and returning true stops the system
            // from handing it to another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                LogUtil.d("webview onPageStarted $url")
                // The bar is shown when a page starts and hidden in onPageFinished;
                // onProgressChanged fills in its value in between.
                if (progressBar.visibility != View.VISIBLE) {
                    progressBar.visibility = View.VISIBLE
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                LogUtil.d("webview onPageFinished $url")
                progressBar.visibility = View.GONE
            }
        }
        //设置WebChromeClient类
        webView.webChromeClient = object : WebChromeClient() {
            //获取Web页中的标题
            override fun onReceivedTitle(view: WebView, title: String) {
                tvTitle.text = title
            }

            //获取加载进度
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // newProgress runs from 0 to 100 and is passed straight to the bar.
                progressBar.progress = newProgress
            }
        }
        webView.scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
        //改变webview网页默认的text编码
        webView.settings.defaultTextEncodingName = "utf-8"
        //设置WebView是否可以获取手机本地文件false禁止
        webView.settings.allowFileAccess = false
        webView.settings.allowFileAccessFromFileURLs = false
        webView.settings.allowUniversalAccessFromFileURLs = false
        webView.settings.databaseEnabled = true
        //开启JavaScript支持
        webView.settings.javaScriptEnabled = true
        webView.settings.builtInZoomControls = false
        webView.settings.displayZoomControls = false
        webView.settings.setSupportZoom(true)
        // 设置WebView使用的WideViewPort，默认false
        webView.settings.useWideViewPort = true
        // 设置WebView的内容是否适应视图，默认false。如果设置为true，要使用WideViewPort以使HTML viewport元标记生效。
        webView.settings.loadWithOverviewMode = true
        // cacheMode is assigned again further down, and the last assignment, LOAD_NO_CACHE, is the
        // one that takes effect.
        webView.settings.cacheMode = WebSettings.LOAD_NORMAL
        // 设置WebView的渲染类型
        webView.setLayerType(View.LAYER_TYPE_NONE, null)
        webView.settings.javaScriptCanOpenWindowsAutomatically = true

        webView.settings.domStorageEnabled = true
        webView.settings.textSize = WebSettings.TextSize.NORMAL
        // The mixed content setter exists only from Lollipop on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        webView.settings.domStorageEnabled = true
        // 设置缓存存储的限制大小8m
        webView.settings.setAppCacheMaxSize((8 * 1024 * 1024).toLong())
        // 设置缓存主路径
        val cachePath = webView.context.applicationContext.cacheDir.absolutePath
        webView.settings.setAppCachePath(cachePath)
        // 设置是否允许访问文件数据false
        webView.settings.allowFileAccess = false
        // 设置是否开启应用程序缓存模式true
        webView.settings.setAppCacheEnabled(true)
        // 设置缓存模式
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
    }


    // The system back key uses the same history-or-finish rule as the back icon.
    override fun onBackPressed() {
        goBack()
    }

    private fun goBack() {
        // With closeWhenBack false, a page with history goes back one step. With no history, or
        // with closeWhenBack true, the activity finishes.
        if (!closeWhenBack && webView != null) {
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                finish()
            }
        } else finish()

    }

    override fun onClick(v: View?) {
        if (v != null) {
            when (v) {
                // ivBack is the only view that registers this listener, in onCreate.
                ivBack -> {
                    if (closeWhenBack) {
                        finish()
                    } else {
                        if (webView.canGoBack()) {
                            webView.goBack()
                        } else {
                            finish()
                        }
                    }
                }
            }
        }
    }
}
