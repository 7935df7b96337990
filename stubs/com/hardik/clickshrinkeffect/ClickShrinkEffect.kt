// Stand-in for ClickShrinkEffect: a view shrinks a little while pressed and comes back on release
// or cancel. Its touch listener returns false, so clicks still happen.
package com.hardik.clickshrinkeffect

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

private const val SHRUNK_SCALE = 0.95f
private const val DURATION_MS = 100L

@SuppressLint("ClickableViewAccessibility")
fun View.applyClickShrink() {
    setOnTouchListener { view, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> view.scaleTo(SHRUNK_SCALE)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> view.scaleTo(1f)
        }
        false
    }
}

@JvmName("applyClickShrinkTo")
fun applyClickShrink(view: View) = view.applyClickShrink()

private fun View.scaleTo(scale: Float) {
    animate().cancel()
    animate().scaleX(scale).scaleY(scale).setDuration(DURATION_MS).start()
}
