package com.torviVo.android.beerApp.common

import android.content.Context
import android.util.TypedValue
import android.widget.TextView

object TextViewUtils {

    /**
     * Sets each text view's size in sp, scaled by the device's font setting.
     */
    fun setTextViewSize(context: Context, textViews: List<TextView>, size: Float) {
        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.resources.displayMetrics)
        textViews.forEach { it.setTextSize(TypedValue.COMPLEX_UNIT_PX, px) }
    }
}
