// Stand-in for FinestWebView's FinestWebViewActivity: a WebView, built in code, that loads the URL
// it was started with (extra EXTRA_URL) and keeps following links inside itself.
package com.thefinestartist.finestwebview

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

class FinestWebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra(EXTRA_URL)
        title = url
        setContentView(WebView(this).apply {
            webViewClient = WebViewClient()
            url?.let { loadUrl(it) }
        })
    }

    companion object {
        const val EXTRA_URL = "url"
    }
}
