// Stand-in for the shimmer RecyclerView: while shown, a placeholder adapter of a few grey rows
// (built in code) takes the place of the app's own adapter, which hideShimmerAdapter puts back.
package com.cooltechworks.views.shimmer

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ShimmerRecyclerView : RecyclerView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)

    /** The adapter the app set; shown whenever the shimmer is not. */
    var actualAdapter: RecyclerView.Adapter<*>? = null
        private set

    var isShimmerShown = false
        private set

    private val shimmerAdapter by lazy { PlaceholderAdapter() }

    override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        actualAdapter = adapter
        if (!isShimmerShown) super.setAdapter(adapter)
    }

    fun showShimmerAdapter() {
        if (isShimmerShown) return
        isShimmerShown = true
        super.setAdapter(shimmerAdapter)
    }

    fun hideShimmerAdapter() {
        if (!isShimmerShown) return
        isShimmerShown = false
        super.setAdapter(actualAdapter)
    }

    /**
     * Six fixed light-grey rows with an empty bind and no animation, whereas the library's
     * placeholder rows run a shimmer animation across them.
     */
    private class PlaceholderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = ROWS

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val density = parent.resources.displayMetrics.density
            val row = View(parent.context).apply {
                setBackgroundColor(Color.LTGRAY)
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (ROW_HEIGHT_DP * density).toInt()
                ).apply {
                    val margin = (8 * density).toInt()
                    setMargins(margin, margin, margin, margin)
                }
            }
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
    }

    companion object {
        private const val ROWS = 6
        private const val ROW_HEIGHT_DP = 72
    }
}
