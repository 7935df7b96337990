/*
 * Holds label image strings for a Beer.
 */
package com.torviVo.android.beerApp.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class IconLabel : Serializable{
    /**
     * icon reads the JSON key medium, and medium reads contentAwareMedium.
     */
    @SerializedName("medium")
    var icon : String = ""
    @SerializedName("contentAwareMedium")
    var medium : String = ""
    @SerializedName("large")
    var large : String = ""
}
