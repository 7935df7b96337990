/*
 * Holds three image strings for a brewery, read from JSON.
 */
package com.torviVo.android.beerApp.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class BreweryImages : Serializable{
    @SerializedName("icon")
    var icon:String= ""
    /**
     * medium and large read the JSON keys squareMedium and squareLarge.
     */
    @SerializedName("squareMedium")
    var medium:String= ""
    @SerializedName("squareLarge")
    var large:String= ""
}
