/*
 * A full-size overlay that shows either a system spinner or an animation view while something
 * loads. The view type passed to initUi is stored in viewType, and showProgressBar reads it to
 * decide whether the animation should run, so the type has to be set before showing. Animation
 * style picks the raw resource for the animation view, and click blocking decides whether the
 * overlay takes touches.
 */
package com.torviVo.android.beerApp.custom_views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.torviVo.android.beerApp.R
import kotlinx.android.synthetic.main.progress_bar.view.*

class ProgressBar @JvmOverloads constructor(
   context: Context,
   attrs: AttributeSet? = null,
   defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // initUi is called only from init, so a view created in code without attributes keeps the
    // system type and never plays the animation.
    private var viewType = PROGRESS_BAR_SYSTEM_TYPE

    init {
        LayoutInflater.from(context).inflate(R.layout.progress_bar, this, true)

        // Applied only when inflated from XML. Click blocking defaults to true.
        attrs?.let {
            // The type is applied first because showProgressBar reads viewType to decide whether
            // to start the animation.
            val attributes = context.obtainStyledAttributes(it, R.styleable.ProgressBarAttrs)
            // initial type, set before the initial case so that it can play the animation
            initUi(attributes.getInt(R.styleable.ProgressBarAttrs_pbType, PROGRESS_BAR_SYSTEM_TYPE))

            // initial case
            showProgressBar(attributes.getBoolean(R.styleable.ProgressBarAttrs_pbInitialLoading,false))

            // init loading animation style
            initAnimationStyle(attributes.getInt(R.styleable.ProgressBarAttrs_pbAnimationStyle,
                PROGRESS_BAR_DEFAULT_ANIMATION
            ))

            // define if layout is clickable and focusable
            setClickBlocking(attributes.getBoolean(R.styleable.ProgressBarAttrs_pbClickBlocking,true))

            // Recycle TypedArray to free up resources
            attributes.recycle()
        }
    }

    // A clickable, focusable overlay consumes touches, so views underneath get none while it is
    // visible.
    fun setClickBlocking(blocking: Boolean){
        if(blocking){
            progressBarLayout.isClickable = true
            progressBarLayout.isFocusable = true
        } else {
            progressBarLayout.isClickable = false
            progressBarLayout.isFocusable = false
        }

        // update layout after setting params
        invalidate()
    }

    // Values outside 0..2 match no branch and leave the current animation resource unchanged.
    fun initAnimationStyle(type: Int){
        when(type){
            PROGRESS_BAR_DEFAULT_ANIMATION ->{
                setLoadingAnimationResId(R.raw.anim_loading)
            }
            PROGRESS_BAR_SECONDARY_ANIMATION -> {
                setLoadingAnimationResId(R.raw.menu_anim)
            }
            PROGRESS_BAR_THIRD_ANIMATION -> {
                setLoadingAnimationResId(R.raw.menu_anim)
            }

        }
    }

    /**
     * Shows or hides the progress layout; the loading animation
     * plays only for the animation type
     */
    fun showProgressBar(loading: Boolean){
        // For example, loading = true with the system type (0) cancels the animation and shows the
        // spinner, while the animation type (1) starts it.
        playLoadingAnimation(loading && viewType == PROGRESS_BAR_ANIMATION_TYPE)

        if (loading){
            progressBarLayout.visibility = View.VISIBLE
        } else {
            progressBarLayout.visibility = View.GONE
        }
    }

    private fun initUi(type: Int){
        viewType = type

        hideAll()

        // A type other than 0 or 1 leaves both children hidden, so a shown overlay is empty.
        when(type){
            PROGRESS_BAR_SYSTEM_TYPE -> {
                progressBarPb.visibility = View.VISIBLE
            }
            PROGRESS_BAR_ANIMATION_TYPE -> {
                beersListControlsAnimation.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Util to hide all views
     */
    private fun hideAll(){
        progressBarPb.visibility = View.GONE
        beersListControlsAnimation.visibility = View.GONE
    }

    // Hiding always cancels, so the animation does not keep running while the layout is gone.
    private fun playLoadingAnimation(playAnimation: Boolean){
        if (playAnimation){
            beersListControlsAnimation.playAnimation()
        } else {
            beersListControlsAnimation.cancelAnimation()
        }
    }

    private fun setLoadingAnimationResId(resId: Int){
        beersListControlsAnimation.setAnimation(resId)
    }

    // View types (0..1) and animation styles (0..2) share numbers but are read from different
    // attributes.
    companion object{
        const val PROGRESS_BAR_SYSTEM_TYPE = 0
        const val PROGRESS_BAR_ANIMATION_TYPE = 1

        const val PROGRESS_BAR_DEFAULT_ANIMATION = 0
        const val PROGRESS_BAR_SECONDARY_ANIMATION = 1
        const val PROGRESS_BAR_THIRD_ANIMATION = 2
    }
}
