/*
 * Shows breweries in a RecyclerView. ListAdapter holds the submitted list and diffs it with
 * BreweriesDiffCallback. onCreateViewHolder inflates a brewery_item row, and onBindViewHolder
 * fills it through BreweryItemVH.bind. It also routes a tap on the row to the listener passed in
 * by the owner, which receives the tapped Brewery to open its info screen.
 */
package com.torviVo.android.beerApp.features.main.breweris.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import com.torviVo.android.beerApp.R
import com.torviVo.android.beerApp.common.OnSingleClickListener
import com.torviVo.android.beerApp.models.Brewery
import kotlinx.android.synthetic.main.brewery_item.view.*

class BreweriesListAdapter(val listener: BreweriesListAdapterListener) :
    ListAdapter<Brewery, BreweryItemVH>(BreweriesDiffCallback()) {

    interface BreweriesListAdapterListener {
        fun openBreweryInfoScreen(brewery: Brewery)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BreweryItemVH {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.brewery_item, parent, false)
        return BreweryItemVH(v)
    }

    override fun onBindViewHolder(holder: BreweryItemVH, position: Int) {
        val brewery = getItem(position)
        holder.bind(brewery)
        // A new listener is set on every bind and replaces the one from the row's previous
        // brewery, so a tap reports the brewery currently shown.
        holder.itemView.breweryItemVhLayout.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                listener.openBreweryInfoScreen(brewery)
            }
        })
    }

    override fun submitList(list: MutableList<Brewery>?) {
        super.submitList(list)
        // Forces every visible row to rebind, on top of whatever updates the diff dispatches.
        notifyDataSetChanged()
    }
}
