/*
 * Describes one site of a brewery, read from JSON by Gson keys. It holds coordinates, address
 * parts, opening hours and a link back to its Brewery.
 */
package com.torviVo.android.beerApp.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class BreweryLocation : Serializable{
    @SerializedName("id")
    var id:String = ""
    @SerializedName("name")
    var name:String = ""
    /**
     * Coordinates are nullable, so a location without them reads as null rather than 0,0.
     */
    @SerializedName("latitude")
    var latitude: Float? = null
    @SerializedName("longitude")
    var longitude: Float? = null
    @SerializedName("hoursOfOperation")
    var hoursOfOperation:String = ""
    @SerializedName("locationTypeDisplay")
    var locationTypeDisplay:String = ""
    @SerializedName("region")
    var region:String = ""
    @SerializedName("locality")
    var locality:String = ""
    @SerializedName("streetAddress")
    var streetAddress:String = ""
    @SerializedName("website")
    var website:String = ""
    @SerializedName("yearOpened")
    var yearOpened:String = ""
    @SerializedName("hoursOfOperationNotes")
    var hoursOfOperationNotes:String = ""
    /**
     * Defaults to an empty Brewery, so this field is non-null unless the JSON sets it to null.
     */
    @SerializedName("brewery")
    var brewery: Brewery = Brewery()
}
