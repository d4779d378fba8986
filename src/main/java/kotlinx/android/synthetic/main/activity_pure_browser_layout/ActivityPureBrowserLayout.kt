/*
 * Each property calls findViewById on every read and keeps nothing, so each read searches the view
 * tree. Reads must come after setContentView with this layout.
 */
package kotlinx.android.synthetic.main.activity_pure_browser_layout

import android.app.Activity
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.valsavik.cleaner.R

// The view lookups of activity_pure_browser_layout that Kotlin Android Extensions would generate.

val Activity.webView: WebView get() = findViewById(R.id.webView)

val Activity.progressBar: ProgressBar get() = findViewById(R.id.progressBar)

val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)

val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
