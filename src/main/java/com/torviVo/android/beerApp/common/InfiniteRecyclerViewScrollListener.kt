package com.torviVo.android.beerApp.common

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Asks for more data when the list is scrolled near its end, once until notifyDataLoaded and
 * only while setHaveMoreData(true) stands.
 */
abstract class InfiniteRecyclerViewScrollListener(
    private val layoutManager: RecyclerView.LayoutManager
) : RecyclerView.OnScrollListener() {

    private var haveMoreData = false
    private var loading = false

    /**
     * offset is the number of items loaded so far.
     */
    abstract fun requestData(offset: Int)

    abstract fun onDataHunger()

    fun setHaveMoreData(haveMoreData: Boolean) {
        this.haveMoreData = haveMoreData
    }

    fun notifyDataLoaded() {
        loading = false
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (loading || !haveMoreData) return
        val lastVisible = when (layoutManager) {
            is StaggeredGridLayoutManager -> layoutManager.findLastVisibleItemPositions(null).maxOrNull() ?: 0
            is LinearLayoutManager -> layoutManager.findLastVisibleItemPosition()
            else -> 0
        }
        val loaded = layoutManager.itemCount
        if (lastVisible >= loaded - VISIBLE_THRESHOLD) {
            loading = true
            onDataHunger()
            requestData(loaded)
        }
    }

    companion object {
        private const val VISIBLE_THRESHOLD = 5
    }
}
