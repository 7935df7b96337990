/*
 * Holds the header's three control buttons and its Lottie animation. bind limits the animation to
 * frames 0 to 120, which is the range the adapter plays or jumps to the end of.
 */
package com.torviVo.android.beerApp.features.main.beers.list

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.hardik.clickshrinkeffect.applyClickShrink
import com.torviVo.android.beerApp.R
import com.torviVo.android.beerApp.common.TextViewUtils

class HeaderControlsItemVH(v: View) : RecyclerView.ViewHolder(v) {

    private val randomBeerBtn: TextView = v.findViewById(R.id.beerListControlsVhRandomBearBtn)
    private val random6PackBtn: TextView = v.findViewById(R.id.beerListControlsVhRandom6PackBtn)
    private val myBeersBtn: TextView = v.findViewById(R.id.beerListControlsVhMyBeersBtn)
    private val beersListControlsAnimation: LottieAnimationView = v.findViewById(R.id.beersListControlsAnimation)

    fun bind() {

        randomBeerBtn.applyClickShrink()
        random6PackBtn.applyClickShrink()
        myBeersBtn.applyClickShrink()

        beersListControlsAnimation.setMinAndMaxFrame(0, 120)

        // Only the random-beer and six-pack buttons are resized; the my-beers button keeps its
        // size.
        TextViewUtils.setTextViewSize(itemView.context, arrayListOf(randomBeerBtn, random6PackBtn), 16f)

    }
}
