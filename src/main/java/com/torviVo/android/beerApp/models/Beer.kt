/*
 * Holds one beer as read from JSON. Each Gson @SerializedName key fills the property under it, and
 * nested objects become BeerStyle, Brewery and the other model types. The class is Serializable,
 * so a whole instance with its nested objects can go through Java serialization.
 */
package com.torviVo.android.beerApp.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class Beer : Serializable {
    @SerializedName("beerVariationId")
    var beerVariationId: String = ""
    @SerializedName("originalGravity")
    var originalGravity: String = ""
    /**
     * This non-null default only holds when the key is absent. Gson writes fields by reflection,
     * so an explicit JSON null still lands here.
     */
    @SerializedName("available")
    var available : BeerAvailableStatus = BeerAvailableStatus()
    @SerializedName("breweries")
    var breweries : ArrayList<Brewery> = ArrayList()
    /**
     * Numeric and flag fields are nullable, so a missing key reads as null rather than zero or
     * false.
     */
    @SerializedName("abv")
    var abv:Float? = null
    @SerializedName("description")
    var description:String? = null
    @SerializedName("foodPairings")
    var foodPairings:String? = null
    @SerializedName("glass")
    var glass:Glass? = null
    @SerializedName("glasswareId")
    var glasswareId:Int? = null
    @SerializedName("ibu")
    var ibu:Float? = null
    @SerializedName("id")
    var id:String? = null
    @SerializedName("isOrganic")
    var isOrganic:Boolean? = null
    @SerializedName("isRetired")
    var isRetired:Boolean? = null
    @SerializedName("labels")
    var labels: IconLabel?  = null
    @SerializedName("nameDisplay")
    var nameDisplay:String? = null
    @SerializedName("servingTemperature")
    var servingTemperature:String? = null
    @SerializedName("servingTemperatureDisplay")
    var servingTemperatureDisplay:String? = null
    @SerializedName("style")
    var style: BeerStyle? = null
    @SerializedName("styleId")
    var styleId:Int? = null
    @SerializedName("year")
    var year:Int? = null
    @SerializedName("createDate")
    var createDate:String? = null
    @SerializedName("upc")
    var upc:String? = null
}
