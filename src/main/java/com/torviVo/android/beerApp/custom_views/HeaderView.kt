package com.torviVo.android.beerApp.custom_views

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.hardik.clickshrinkeffect.applyClickShrink
import com.torviVo.android.beerApp.R
import kotlinx.android.synthetic.main.header_view.view.*

class HeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr){

    // Optional; clicks are dropped while it is null.
    var listener: HeaderViewListener? = null

    // handler bound to the main looper
    private val mHandler = Handler(Looper.getMainLooper())

    init {
        LayoutInflater.from(context).inflate(R.layout.header_view,this,true)

        // Read only when inflated from XML. Without a type, the layout's own button visibility
        // stays.
        attrs?.let {
            val attributes = context.obtainStyledAttributes(it,R.styleable.HeaderViewAttrs)
            // title of the view
            if (attributes.hasValue(R.styleable.HeaderViewAttrs_hvTitle)){
                val title = attributes.getString(R.styleable.HeaderViewAttrs_hvTitle)
                headerViewTitle.text = title
            }

            if (attributes.hasValue(R.styleable.HeaderViewAttrs_hvType)){
                initUi(attributes.getInt(R.styleable.HeaderViewAttrs_hvType,HEADER_VIEW_TYPE_TITLE_SEARCH_ABOUT))
            }

            // Recycle TypedArray to free up resources
            attributes.recycle()
        }

        // set listeners and initiate other sub-views
        initClicks()
    }

    // The title is set first. A null or unknown type then leaves all three buttons hidden.
    fun setType(type: Int?, title: String?){
        // first of all set the title
        setTitle(title)
        initUi(type)
    }

    companion object{
        // 0 - HeaderView with Title, Search and About
        // 1 - HeaderView with Title and Search
        // 2 - HeaderView with Title, Search and Save

        const val HEADER_VIEW_TYPE_TITLE_SEARCH_ABOUT = 0
        const val HEADER_VIEW_TYPE_TITLE_SEARCH = 1
        const val HEADER_VIEW_TYPE_TITLE_SEARCH_NEXT = 2
    }


    private fun initClicks() {
        searchMenuBtn.setOnClickListener{
            listener?.onHeaderMenuClick()
        }

        aboutBtn.setOnClickListener {
            listener?.onHeaderAboutClick()
        }
    }

    /**
     * Types of the HeaderView:
     * 0 - HeaderView with Title, Search and About
     * 1 - HeaderView with Title and Search
     * 2 - HeaderView with Title, Search and Save
     */
    private fun initUi(type: Int?){
        // apply click shrink animation to all the buttons
        aboutBtn.applyClickShrink()
        searchMenuBtn.applyClickShrink()
        saveBtn.applyClickShrink()

        // Reset before showing, so switching type never leaves a button from the previous type
        // visible.
        hideAll()

        // No branch matches null or an unknown value, so every button stays hidden.
        when(type){
            HEADER_VIEW_TYPE_TITLE_SEARCH_ABOUT ->{
                searchMenuBtn.visibility = View.VISIBLE
                aboutBtn.visibility = View.VISIBLE
            }
            HEADER_VIEW_TYPE_TITLE_SEARCH ->{
                searchMenuBtn.visibility = View.VISIBLE
            }
            HEADER_VIEW_TYPE_TITLE_SEARCH_NEXT ->{
                searchMenuBtn.visibility = View.VISIBLE
                saveBtn.visibility = View.VISIBLE
            }
        }
    }

    private fun hideAll(){
        aboutBtn.visibility = View.GONE
        searchMenuBtn.visibility = View.GONE
        saveBtn.visibility = View.GONE
    }

    // Opening plays frames 0–40 and closing plays 40–71. Both halves meet at frame 40, so closing
    // starts where opening stopped.
    fun playMenuAnimation(isOpen: Boolean){
        // from beginning to 40
        if (isOpen){
            searchMenuBtn.setMinAndMaxFrame(0, 40)
            searchMenuBtn.playAnimation()
        } else {
            // from 40 to end
            searchMenuBtn.setMinAndMaxFrame(40, 71)
            searchMenuBtn.playAnimation()
        }
    }

    fun setTitle(screenName: String?){
        headerViewTitle.text = screenName
    }

    // Each method has an empty default, so implementers override only the events they handle.
    interface HeaderViewListener {
        fun onHeaderMenuClick() {}

        fun onHeaderAboutClick() {}

        fun onHeaderCloseClick() {}
    }
}
