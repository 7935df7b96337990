/*
 * Describes a beer style nested in Beer.style, with an optional category.
 */
package com.torviVo.android.beerApp.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class BeerStyle : Serializable{
    @SerializedName("category")
    var category:BeerCategory?= null
    @SerializedName("id")
    var id:Int =0
    /**
     * Filled from the JSON key shortName, not from name.
     */
    @SerializedName("shortName")
    var name:String= ""
    @SerializedName("description")
    var description:String= ""
}
