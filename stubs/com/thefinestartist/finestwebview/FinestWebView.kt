// Stand-in for FinestWebView: opens a URL in an in-app web view (FinestWebViewActivity).
package com.thefinestartist.finestwebview

import android.app.Activity
import android.content.Context
import android.content.Intent

class FinestWebView {
    class Builder(private val context: Context) {
        fun show(url: String) {
            val intent = Intent(context, FinestWebViewActivity::class.java)
                .putExtra(FinestWebViewActivity.EXTRA_URL, url)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
