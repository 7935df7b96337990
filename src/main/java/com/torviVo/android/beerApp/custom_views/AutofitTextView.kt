package com.torviVo.android.beerApp.custom_views

import android.content.Context
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView whose text shrinks until its widest line fits its width. The size given in XML or
 * through setTextSize is the largest it uses, and it never goes below MIN_TEXT_SIZE_SP.
 */
class AutofitTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    // The size asked for, in pixels: fitting only ever shrinks from here.
    private var maxTextSize = textSize
    private val minTextSize = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, resources.displayMetrics
    )
    private val fitPaint = TextPaint()

    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
        maxTextSize = textSize
        fitText(width)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw) fitText(w)
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        fitText(width)
    }

    private fun fitText(viewWidth: Int) {
        // Also true while the TextView constructor sets the first text, before this class's
        // fields exist.
        val available = viewWidth - compoundPaddingLeft - compoundPaddingRight
        if (available <= 0 || text.isNullOrEmpty()) return

        val lines = text.split('\n')
        fitPaint.set(paint)
        var size = maxTextSize
        fitPaint.textSize = size
        while (size > minTextSize && lines.maxOf { fitPaint.measureText(it) } > available) {
            size = (size - 1f).coerceAtLeast(minTextSize)
            fitPaint.textSize = size
        }
        if (size != textSize) super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    companion object {
        private const val MIN_TEXT_SIZE_SP = 8f
    }
}
