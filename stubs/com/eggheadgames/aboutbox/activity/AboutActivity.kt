// Stand-in for AboutBox's AboutActivity: the about screen, built in code. It shows the app's icon,
// name, version and author from AboutConfig, and its links (web home page, company, privacy,
// acknowledgments) open through AboutConfig.dialog. Each link view is tagged with its link tag
// (TAG_* below), so findViewWithTag finds it.
package com.eggheadgames.aboutbox.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.eggheadgames.aboutbox.AboutConfig

class AboutActivity : AppCompatActivity() {

    private val config get() = AboutConfig.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = config.aboutLabelTitle ?: config.appName
        val padding = dp(16)
        val column = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(padding, padding, padding, padding)
        }
        if (config.appIcon != 0) {
            column.addView(ImageView(this).apply { setImageResource(config.appIcon) },
                LinearLayout.LayoutParams(dp(72), dp(72)))
        }
        column.addView(label(config.appName, 22f, bold = true))
        config.version?.let { column.addView(label("Version $it", 16f)) }
        config.author?.let { column.addView(label(it, 16f)) }
        config.aboutLabelTitle?.let { column.addView(label(it, 18f, bold = true)) }
        // Only these four links are built here, and shareMessage, emailAddress, emailSubject,
        // emailBody, packageName and buildType are never read. AboutBox's own screen also offers
        // share, email and store items built from those fields.
        link(column, "Web home page", config.webHomePage, TAG_WEB_HOME_PAGE)
        link(column, config.appPublisher ?: "Company", config.companyHtmlPath, TAG_COMPANY)
        link(column, "Privacy policy", config.privacyHtmlPath, TAG_PRIVACY)
        link(column, "Acknowledgments", config.acknowledgmentHtmlPath, TAG_ACKNOWLEDGMENTS)
        setContentView(ScrollView(this).apply { addView(column) })
    }

    /** A link shows only when it has a URL. */
    private fun link(column: LinearLayout, name: String, url: String?, linkTag: String) {
        if (url.isNullOrEmpty()) return
        column.addView(label(name, 16f).apply {
            tag = linkTag
            isClickable = true
            setOnClickListener { config.dialog?.open(this@AboutActivity, url, linkTag) }
        })
    }

    private fun label(content: String?, sizeSp: Float, bold: Boolean = false) = TextView(this).apply {
        text = content
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
        if (bold) setTypeface(typeface, Typeface.BOLD)
        setPadding(0, dp(8), 0, dp(8))
        textAlignment = View.TEXT_ALIGNMENT_CENTER
    }

    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()

    companion object {
        const val TAG_WEB_HOME_PAGE = "web_home_page"
        const val TAG_COMPANY = "company"
        const val TAG_PRIVACY = "privacy"
        const val TAG_ACKNOWLEDGMENTS = "acknowledgments"

        @JvmStatic
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, AboutActivity::class.java))
        }
    }
}
