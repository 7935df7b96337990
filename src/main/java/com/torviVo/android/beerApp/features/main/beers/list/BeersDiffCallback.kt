package com.torviVo.android.beerApp.features.main.beers.list

import androidx.recyclerview.widget.DiffUtil

import com.torviVo.android.beerApp.models.Beer

/**
 * Items match only when both ids are non-null and equal, so a beer without an id is always a new
 * item. Contents match on full equality.
 */
class BeersDiffCallback : DiffUtil.ItemCallback<Beer>() {
    override fun areItemsTheSame(oldItem: Beer, newItem: Beer): Boolean {
        return oldItem.id != null && newItem.id != null && oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: Beer, newItem: Beer): Boolean {
        return oldItem == newItem
    }
}
