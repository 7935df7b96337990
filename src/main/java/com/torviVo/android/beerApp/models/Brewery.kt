/*
 * Models a brewery read from JSON through Gson keys, with nested images, locations and guilds. It
 * is Serializable like the other models, so it can travel inside a serialized Beer.
 */
package com.torviVo.android.beerApp.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class Brewery : Serializable{
    @SerializedName("images")
    var images: BreweryImages? = null
    @SerializedName("isInBusiness")
    var isInBusiness:Boolean? = null
    @SerializedName("isOrganic")
    var isOrganic:Boolean? = null
    @SerializedName("id")
    var id:String = ""
    @SerializedName("name")
    var name:String = ""
    @SerializedName("nameShortDisplay")
    var nameShortDisplay:String = ""
    @SerializedName("description")
    var description:String = ""
    @SerializedName("website")
    var website:String = ""
    @SerializedName("brandClassification")
    var brandClassification:String = ""
    @SerializedName("established")
    var established:String = ""
    /**
     * Each BreweryLocation also carries a Brewery, so the two types can nest inside each other in
     * either direction.
     */
    @SerializedName("locations")
    var locations:ArrayList<BreweryLocation> = ArrayList()
    @SerializedName("guilds")
    var guilds:ArrayList<Guild> = ArrayList()
}
