/*
 * Holds the views of one brewery row and fills them from a Brewery in bind. The adapter calls bind
 * again whenever a recycled row gets a new brewery. For that reason, each label branch sets
 * visibility both ways, so state left by the earlier brewery is cleared.
 */
package com.torviVo.android.beerApp.features.main.breweris.list

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.torviVo.android.beerApp.R
import com.torviVo.android.beerApp.models.Brewery
import kotlinx.android.synthetic.main.brewery_item.view.*

class BreweryItemVH(v: View) : RecyclerView.ViewHolder(v) {

    // The views are looked up once when the holder is created, not again on each bind.
    private var breweryName: TextView = v.breweryItemVhBreweryName
    private var breweryImage: ImageView = v.breweryItemVhBreweryImage
    private var breweryDescription: TextView = v.breweryItemVhBreweryDescription
    private var isOrganic: TextView = v.breweryItemVhBreweryOrganic
    private var isRetired: TextView = v.breweryItemVhBreweryRetired
    private var year: TextView = v.breweryItemVhBreweryYear

    fun bind(brewery: Brewery) {
        breweryName.text = brewery.nameShortDisplay
        breweryDescription.text = brewery.description

        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

        // Loads the medium image and keeps the decoded result in Glide's disk cache. If images or
        // medium is null, the row shows the placeholder drawable.
        Glide.with(itemView.context)
            .load(brewery.images?.medium)
            .apply(options)
            .placeholder(R.drawable.beers_placeholder)
            .centerInside()
            .into(breweryImage)

        // The organic label shows only when isOrganic is true; false and null both hide it.
        if (brewery.isOrganic != null) {
            if (brewery.isOrganic!!) {
                isOrganic.visibility = View.VISIBLE
            } else {
                isOrganic.visibility = View.GONE
            }
        } else {
            isOrganic.visibility = View.GONE
        }

        // The retired label shows only when isInBusiness is explicitly false. True hides it, and
        // null is treated as unknown and also hides it.
        if (brewery.isInBusiness != null) {
            if (!brewery.isInBusiness!!) {
                isRetired.visibility = View.VISIBLE
            } else {
                isRetired.visibility = View.GONE
            }
        } else {
            isRetired.visibility = View.GONE
        }

        // An empty established string hides the year view; any non-empty text is shown unchanged.
        if (brewery.established.length > 0) {
            year.text = brewery.established
            year.visibility = View.VISIBLE
        } else {
            year.visibility = View.GONE
        }
    }
}
