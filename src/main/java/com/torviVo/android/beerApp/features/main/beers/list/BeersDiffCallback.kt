package com.torviVo.android.beerApp.features.main.beers.list

import androidx.recyclerview.widget.DiffUtil

import com.torviVo.android.beerApp.models.Beer

/**
 * Items match on full equality. Contents match only when both ids are non-null and equal, so a
 * null id always rebinds.
 */
class BeersDiffCallback : DiffUtil.ItemCallback<Beer>() {
    override fun areItemsTheSame(oldItem: Beer, newItem: Beer): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: Beer, newItem: Beer): Boolean {
        return oldItem.id != null && newItem.id != null && oldItem.id == newItem.id
    }
}
