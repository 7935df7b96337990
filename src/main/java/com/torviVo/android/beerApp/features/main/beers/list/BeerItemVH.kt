/*
 * Fills one beer row of the list. The row's views are looked up once, when the holder is created,
 * and then bind copies a Beer's fields into them. Optional badges are hidden when their value is
 * null or false, and missing stats fall back to "N/A". Glide loads the label icon into a circular
 * image in the background. Holders are recycled, so each field is set or hidden on both branches,
 * and no value from a previously bound beer stays visible.
 */
package com.torviVo.android.beerApp.features.main.beers.list

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.hardik.clickshrinkeffect.applyClickShrink
import com.torviVo.android.beerApp.R
import com.torviVo.android.beerApp.common.TextViewUtils
import com.torviVo.android.beerApp.models.Beer

class BeerItemVH(v: View) : RecyclerView.ViewHolder(v) {

    /**
     * Looked up once per holder, not on every bind, so rebinding a recycled row costs no view
     * searches.
     */
    private var beerName: TextView = v.findViewById(R.id.beerItemVhBeerName)
    private var beerImage: ImageView = v.findViewById(R.id.beerItemVhBeerImage)
    private var beerDescription: TextView = v.findViewById(R.id.beerItemVhBeerDescription)
    private var isOrganic: TextView = v.findViewById(R.id.beerItemVhBeerOrganic)
    private var isRetired: TextView = v.findViewById(R.id.beerItemVhBeerRetired)
    private var year: TextView = v.findViewById(R.id.beerItemVhBeerYear)
    private var abvText: TextView = v.findViewById(R.id.beerItemVhBeerAbv)
    private var ibuText: TextView = v.findViewById(R.id.beerItemVhBeerIbu)
    private var ogText: TextView = v.findViewById(R.id.beerItemVhBeerOg)
    private var category: TextView = v.findViewById(R.id.beerItemVhBeerCategory)

    fun bind(beer: Beer) {

        // These three stat views get the shrink effect because the adapter makes them clickable.
        abvText.applyClickShrink()
        ibuText.applyClickShrink()
        ogText.applyClickShrink()

        beerName.text = beer.nameDisplay

        beerDescription.text = beer.description

        TextViewUtils.setTextViewSize(itemView.context, arrayListOf(abvText, ogText, ibuText), 11f)

        // DiskCacheStrategy.RESOURCE stores the image after its transformations, so a later load
        // can reuse the circle-cropped result from disk.
        val requestOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE) // caches the unchanged data

        // A null labels or icon gives Glide a null model; with no fallback or error drawable set,
        // the placeholder stays shown.
        Glide.with(itemView.context)
            .load(beer.labels?.icon)
            .placeholder(R.drawable.beers_placeholder)
            .apply(requestOptions)
            .centerCrop()
            .circleCrop()
            .into(beerImage)

        // Only true shows the badge; both false and null hide it.
        if (beer.isOrganic != null) {
            when (beer.isOrganic) {
                true -> {
                    isOrganic.visibility = View.VISIBLE
                }
                else -> {
                    isOrganic.visibility = View.GONE
                }
            }
        } else {
            isOrganic.visibility = View.GONE
        }

        if (beer.isRetired != null) {
            when (beer.isRetired) {
                true -> {
                    isRetired.visibility = View.VISIBLE
                }
                else -> {
                    isRetired.visibility = View.GONE
                }
            }
        } else {
            isRetired.visibility = View.GONE
        }

        // When year is null, its view is hidden and the old text is left in place.
        if (beer.year != null) {
            year.text = beer.year.toString()
            year.visibility = View.VISIBLE
        } else year.visibility = View.GONE

        if (beer.abv != null) {
            // The ".0" suffix is trimmed from whole values: 5.0 shows as "5%" over "ABV", while
            // 5.5 stays "5.5%". The newline puts the label on its own line.
            abvText.text = beer.abv.toString().removeSuffix(".0") + "%\nABV"
        } else abvText.text = "N/A\nABV"

        if (beer.ibu != null) {
            ibuText.text = beer.ibu.toString().removeSuffix(".0") + "\nIBU"
        } else ibuText.text = "N/A\nIBU"

        // An empty originalGravity string counts as missing and shows "N/A".
        if (beer.originalGravity.isNotEmpty()) ogText.text =
            beer.originalGravity + "\nOG" else ogText.text = "N/A\nOG"

        // A null style or a style with an empty name hides the category view.
        if (beer.style != null && beer.style!!.name.isNotEmpty()) {
            category.text = beer.style!!.name
            category.visibility = View.VISIBLE
        } else category.visibility = View.GONE

    }
}
