package com.torviVo.android.beerApp.common

import android.app.Activity
import android.graphics.Rect
import android.view.View

/**
 * Tells when the soft keyboard shows or hides, by how much of the window it covers.
 */
object KeyboardUtils {

    // The keyboard counts as shown once it covers more than this part of the window.
    private const val KEYBOARD_RATIO = 0.15

    interface SoftKeyboardToggleListener {
        fun onToggleSoftKeyboard(isVisible: Boolean)
    }

    fun addKeyboardToggleListener(activity: Activity, listener: SoftKeyboardToggleListener) {
        val rootView = activity.findViewById<View>(android.R.id.content).rootView
        var wasVisible = false
        rootView.viewTreeObserver.addOnGlobalLayoutListener {
            val visibleFrame = Rect()
            rootView.getWindowVisibleDisplayFrame(visibleFrame)
            val isVisible = rootView.height - visibleFrame.bottom > rootView.height * KEYBOARD_RATIO
            // Only a change is reported.
            if (isVisible != wasVisible) {
                wasVisible = isVisible
                listener.onToggleSoftKeyboard(isVisible)
            }
        }
    }
}
