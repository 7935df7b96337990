/*
 * Tells the list's diffing that breweries with the same id are the same row, and whether that
 * row's content changed.
 */
package com.torviVo.android.beerApp.features.main.breweris.list

import androidx.recyclerview.widget.DiffUtil

import com.torviVo.android.beerApp.models.Brewery

class BreweriesDiffCallback : DiffUtil.ItemCallback<Brewery>() {
    override fun areItemsTheSame(oldItem: Brewery, newItem: Brewery): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: Brewery, newItem: Brewery): Boolean {
        // DiffUtil calls this only for pairs that already matched by id; a false result makes the
        // adapter rebind that row.
        return oldItem == newItem
    }
}
