// Stand-in for Google Mobile Ads' AdView: a banner filled by the ad service, which is not served
// here. It shows nothing and keeps the last request it was given.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class AdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var lastRequest: AdRequest? = null
        private set

    fun loadAd(adRequest: AdRequest) {
        lastRequest = adRequest
    }
}
