/*
 * Helpers for the system bars: one colors a window's status and navigation bars, and the other
 * reads the platform's navigation bar height resource.
 */
package com.torviVo.android.beerApp.common

import android.content.Context
import android.view.Window

object AndroidBarsManager {

    fun setColor(window: Window, statusBarColor: Int, navigationBarColor: Int) {
        window.statusBarColor = statusBarColor
        window.navigationBarColor = navigationBarColor
    }

    /**
     * The system's navigation bar height in pixels, 0 where the system gives none.
     */
    fun getNavigationBarHeight(context: Context): Int {
        // getIdentifier returns 0 when the platform has no such resource.
        val resId = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }
}
