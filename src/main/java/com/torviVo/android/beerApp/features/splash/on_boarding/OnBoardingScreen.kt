/*
 * A custom LinearLayout for one onboarding page. It inflates its own layout and fills the title,
 * text, image, button visibility and arrow visibility from XML attributes. Clicks on the next
 * arrow and on the main button are forwarded to an optional OnBoardingScreenListener. The
 * findViewById calls in every method depend on the layout inflated as the first step of init, so
 * those lookups only find their children once inflation has run.
 */
package com.torviVo.android.beerApp.features.splash.on_boarding

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hardik.clickshrinkeffect.applyClickShrink
import com.torviVo.android.beerApp.R
import com.torviVo.android.beerApp.common.OnSingleClickListener

class OnBoardingScreen @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {


    /**
     * Implemented by whoever hosts the pages. The method has an empty default body, so an
     * implementer that does not override it gets clicks that do nothing.
     */
    interface OnBoardingScreenListener {
        fun showNextOnBoardingScreen() {}
    }

    /**
     * This is assigned after construction, so it stays null during init. Any click that arrives
     * while it is null is dropped by the safe call.
     */
    var listener: OnBoardingScreen.OnBoardingScreenListener? = null

    init {
        // This attaches the inflated children directly to this view (attachToRoot true). It has to
        // come before any findViewById below.
        LayoutInflater.from(context).inflate(R.layout.on_boarding_screen, this, true)

        // Each attribute is applied only when present in XML, so a missing attribute leaves the
        // layout's own default for that child.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.OnBoardingScreenAttrs)

            if (typedArray.hasValue(R.styleable.OnBoardingScreenAttrs_obsTitle)) {
                setTitle(typedArray.getString(R.styleable.OnBoardingScreenAttrs_obsTitle))
            }

            if (typedArray.hasValue(R.styleable.OnBoardingScreenAttrs_obsText)) {
                setText(typedArray.getString(R.styleable.OnBoardingScreenAttrs_obsText))
            }

            if (typedArray.hasValue(R.styleable.OnBoardingScreenAttrs_obsImage)) {
                setImage(typedArray.getDrawable(R.styleable.OnBoardingScreenAttrs_obsImage))
            }

            if (typedArray.hasValue(R.styleable.OnBoardingScreenAttrs_obsButtonVisible)) {
                setButtonVisibility(typedArray.getBoolean(R.styleable.OnBoardingScreenAttrs_obsButtonVisible, false))
            }

            // isFirst is applied before isLast, and both write the arrows. With both true, isFirst
            // hides prev and shows next, then isLast shows prev, hides next and disables prev, so
            // the later call decides the final state.
            if (typedArray.hasValue(R.styleable.OnBoardingScreenAttrs_obsIsFirst)) {
                setIsFirst(typedArray.getBoolean(R.styleable.OnBoardingScreenAttrs_obsIsFirst, false))
            }

            if (typedArray.hasValue(R.styleable.OnBoardingScreenAttrs_obsIsLast)) {
                setIsLast(typedArray.getBoolean(R.styleable.OnBoardingScreenAttrs_obsIsLast, false))
            }

            // This returns the TypedArray to the platform pool. The array must not be read after
            // this point.
            typedArray.recycle()

        }

        // Runs after the attributes are applied, whether or not attrs was null.
        initClicks()
    }

    private fun setIsLast(isLast: Boolean) {
        // On the last page the next arrow becomes INVISIBLE, keeping its layout space. The prev
        // arrow becomes visible but disabled. When isLast is false, only the next arrow is
        // touched.
        if (isLast) {
            //find view by id
            val onBoardingScreenPrevBtn = findViewById<ImageView>(R.id.onBoardingScreenPrevBtn)
            onBoardingScreenPrevBtn.visibility = View.VISIBLE
            val onBoardingScreenNextBtn = findViewById<ImageView>(R.id.onBoardingScreenNextBtn)
            onBoardingScreenNextBtn.visibility = View.INVISIBLE
            onBoardingScreenPrevBtn.isEnabled = false

        } else {
            //find view by id
            val onBoardingScreenNextBtn = findViewById<ImageView>(R.id.onBoardingScreenNextBtn)
            onBoardingScreenNextBtn.visibility = View.VISIBLE
        }
    }

    /**
     * Always shows the next arrow. It then hides prev only on the first page.
     */
    private fun setIsFirst(isFirst: Boolean) {
        //find view by id
        val onBoardingScreenNextBtn = findViewById<ImageView>(R.id.onBoardingScreenNextBtn)
        onBoardingScreenNextBtn.visibility = View.VISIBLE

        if (isFirst) {
            //find view by id
            val onBoardingScreenPrevBtn = findViewById<ImageView>(R.id.onBoardingScreenPrevBtn)
            onBoardingScreenPrevBtn.visibility = View.INVISIBLE
        } else {
            //find view by id
            val onBoardingScreenPrevBtn = findViewById<ImageView>(R.id.onBoardingScreenPrevBtn)
            onBoardingScreenPrevBtn.visibility = View.VISIBLE
        }
    }

    /**
     * INVISIBLE keeps the button's space in the layout, so the page does not shift when it is
     * hidden.
     */
    private fun setButtonVisibility(visible: Boolean) {
        if (visible) {
            //find view by id
            val onBoardingScreenButton = findViewById<Button>(R.id.onBoardingScreenButton)
            onBoardingScreenButton.visibility = View.VISIBLE
        } else {
            //find view by id
            val onBoardingScreenButton = findViewById<Button>(R.id.onBoardingScreenButton)
            onBoardingScreenButton.visibility = View.INVISIBLE
        }
    }

    /**
     * A null or empty text falls back to the app_name string. For example, obsText="" shows the
     * app name rather than a blank line.
     */
    private fun setText(text: String?) {
        if (!text.isNullOrEmpty())
        //find view by id
            findViewById<TextView>(R.id.onBoardingScreenText).text = text
        else
            findViewById<TextView>(R.id.onBoardingScreenText).text = context.resources.getString(R.string.app_name)
    }

    /**
     * Public, so the image can be swapped at runtime. Passing null clears the image.
     */
    fun setImage(image: Drawable?) {
        findViewById<ImageView>(R.id.onBoardingScreenImage).setImageDrawable(image)
    }

    private fun initClicks() {

        val onBoardingScreenButton = findViewById<Button>(R.id.onBoardingScreenButton)
        // apply android library shrink effect
        onBoardingScreenButton.applyClickShrink()

        // Both the next arrow and the main button route to the same showNextOnBoardingScreen
        // callback. OnSingleClickListener wraps each click.
        findViewById<ImageView>(R.id.onBoardingScreenNextBtn).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                listener?.showNextOnBoardingScreen()
            }
        })

        findViewById<ImageView>(R.id.onBoardingScreenNextBtn).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                listener?.showNextOnBoardingScreen()
            }
        })

        findViewById<Button>(R.id.onBoardingScreenButton).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                listener?.showNextOnBoardingScreen()
            }
        })
    }


    /**
     * Unlike setText, a null or empty title has no fallback and simply clears the view.
     */
    fun setTitle(screenName: String?) {
        findViewById<TextView>(R.id.onBoardingScreenTitle).text = screenName
    }

}
