/*
 * A bottom navigation bar of three buttons, inflated into itself. Clicks go to the single listener
 * set through setListener. setButtonSelected marks the current tab, and the bar keeps no selection
 * state of its own.
 */
package com.torviVo.android.beerApp.custom_views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.torviVo.android.beerApp.R
import kotlinx.android.synthetic.main.bottom_bar.view.*

class BottomBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // Clicks are dropped while it is null.
    private var listener: BottomBarListener? = null

    init {
        // Attaching to this layout puts the buttons inside the bar itself, and the synthetic view
        // lookups below depend on that.
        LayoutInflater.from(context).inflate(R.layout.bottom_bar, this, true)

        bottomBarBreweriesBtn.setOnClickListener { listener?.onBottomBreweriesClick() }
        bottomBarMapBtn.setOnClickListener { listener?.onBottomMapClick() }
        bottomBarBeersBtn.setOnClickListener { listener?.onBottomBeersClick() }
    }

    // A later call replaces the earlier listener.
    fun setListener(listener: BottomBarListener) {
        this.listener = listener
    }

    // 1 breweries, 2 map, 3 beers: that button is selected and the others not; any other index
    // selects none.
    fun setButtonSelected(index: Int) {
        bottomBarBreweriesBtn.isSelected = index == 1
        bottomBarMapBtn.isSelected = index == 2
        bottomBarBeersBtn.isSelected = index == 3
    }

    interface BottomBarListener {
        fun onBottomBreweriesClick()

        fun onBottomMapClick()

        fun onBottomBeersClick()
    }
}
