// Stand-in for Google Mobile Ads' MobileAds: the ad service's start-up, not served by any
// registry. Nothing to start here; it only records that it was asked.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    @Volatile
    var isInitialized = false
        private set

    @JvmStatic
    fun initialize(context: Context) {
        isInitialized = true
    }
}
