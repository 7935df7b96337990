/*
 * Drives the beers list. Adapter position 0 is a header holding control buttons and an animation,
 * and each later position shows the beer at list index position minus 1. For this reason
 * getItemCount adds one and getItemViewType picks the view type by position alone. Clicks on rows,
 * stat views and header buttons go through OnSingleClickListener to BeerListAdapterListener.
 * canPlayAnimation starts false, so the header first shows a still frame. It turns true when a
 * submitted list has been applied, and the full refresh that follows plays the animation.
 */
package com.torviVo.android.beerApp.features.main.beers.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.airbnb.lottie.LottieAnimationView
import com.torviVo.android.beerApp.R
import com.torviVo.android.beerApp.common.OnSingleClickListener
import com.torviVo.android.beerApp.custom_views.AutofitTextView
import com.torviVo.android.beerApp.models.Beer

/**
 * Position 0 always maps to the header type, and every other position maps to the beer type.
 */
const val HEADER_CONTROLS_ITEM_VIEW_TYPE = 0
const val BEER_ITEM_VIEW_TYPE = 1

class BeerListAdapter(
    val listener: BeerListAdapterListener
) : ListAdapter<Beer, RecyclerView.ViewHolder>(BeersDiffCallback()) {

    /**
     * Set only in the submitList commit callback and never reset, so once it is true it stays
     * true.
     */
    private var canPlayAnimation = false

    /**
     * Any view type other than BEER_ITEM_VIEW_TYPE inflates the header layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            BEER_ITEM_VIEW_TYPE -> {
                val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.beer_item, parent, false)
                BeerItemVH(v)
            }
            else -> {
                val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.beers_list_header_controls_item, parent, false)
                HeaderControlsItemVH(v)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on getItemViewType returning the beer type for every position above 0.
        // For example, position 3 shows getItem(2).
        if (position > 0) {
            val vh = holder as BeerItemVH
            val beer = getItem(position - 1)
            vh.bind(beer)

            // Listeners are replaced on every bind, so the captured beer always matches the item
            // currently shown by this recycled row.
            holder.itemView.findViewById<LinearLayout>(R.id.beerItemVhLayout)
                .setOnClickListener(object : OnSingleClickListener() {
                    override fun onSingleClick(v: View) {
                        listener.onBeerClick(beer)
                    }
                })

            holder.itemView.findViewById<AutofitTextView>(R.id.beerItemVhBeerAbv)
                .setOnClickListener(object : OnSingleClickListener() {
                    override fun onSingleClick(v: View) {
                        listener.onAbvExplainClick()
                    }
                })

            holder.itemView.findViewById<AutofitTextView>(R.id.beerItemVhBeerIbu)
                .setOnClickListener(object : OnSingleClickListener() {
                    override fun onSingleClick(v: View) {
                        listener.onIbuExplainClick()
                    }
                })

            holder.itemView.findViewById<AutofitTextView>(R.id.beerItemVhBeerOg)
                .setOnClickListener(object : OnSingleClickListener() {
                    override fun onSingleClick(v: View) {
                        listener.onOgExplainClick()
                    }
                })

        } else {
            val vh = holder as HeaderControlsItemVH
            (holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams).isFullSpan = true

            vh.bind()

            // Frame 120 is the upper bound that HeaderControlsItemVH.bind sets, so the header
            // shows its final frame without playing until a list has been applied.
            if (canPlayAnimation) {
                holder.itemView.findViewById<LottieAnimationView>(R.id.beersListControlsAnimation)
                    .playAnimation()
            } else {
                holder.itemView.findViewById<LottieAnimationView>(R.id.beersListControlsAnimation).frame =
                    120
            }

            // These IDs match the buttons that HeaderControlsItemVH applies the click-shrink
            // effect to.
            holder.itemView.findViewById<AutofitTextView>(R.id.beerListControlsVhRandomBearBtn)
                .setOnClickListener(object : OnSingleClickListener() {
                    override fun onSingleClick(v: View) {
                        listener.onRandomBeerClick()
                    }
                })

            holder.itemView.findViewById<AutofitTextView>(R.id.beerListControlsVhRandom6PackBtn)
                .setOnClickListener(object : OnSingleClickListener() {
                    override fun onSingleClick(v: View) {
                        listener.onRandom6PackClick()
                    }
                })

            holder.itemView.findViewById<AutofitTextView>(R.id.beerListControlsVhMyBeersBtn)
                .setOnClickListener(object : OnSingleClickListener() {
                    override fun onSingleClick(v: View) {
                        listener.onMyBeersClick()
                    }
                })
        }
    }

    /**
     * ListAdapter reports diff changes at list indices, which are one less than the adapter
     * positions here. The full refresh, once the new list is in place, rebinds every row,
     * including the header, which can now play its animation.
     */
    override fun submitList(list: MutableList<Beer>?) {
        // The callback runs after each submitted list is committed, so every later submission
        // rebinds all rows and replays the header animation.
        super.submitList(list) {
            canPlayAnimation = true
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        // Adds one for the header. For example, 20 beers give 21 rows, and a null or empty list
        // gives 1, the header alone.
        return super.getItemCount().plus(1)
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> HEADER_CONTROLS_ITEM_VIEW_TYPE
            else -> BEER_ITEM_VIEW_TYPE
        }
    }

    /**
     * Implemented by the screen that owns the list; the adapter calls it for every click it
     * handles.
     */
    interface BeerListAdapterListener {
        fun onBeerClick(beer: Beer)
        fun onRandomBeerClick()
        fun onRandom6PackClick()
        fun onMyBeersClick()
        fun onAbvExplainClick()
        fun onIbuExplainClick()
        fun onOgExplainClick()
    }
}
