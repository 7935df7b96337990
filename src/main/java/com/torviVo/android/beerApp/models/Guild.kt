/*
 * Holds one guild entry from Brewery.guilds, read by Gson keys. Every field defaults to an empty
 * string when its key is missing.
 */
package com.torviVo.android.beerApp.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Guild : Serializable{
        @SerializedName("id")
        var id: String = ""
        @SerializedName("name")
        var name: String = ""
        @SerializedName("description")
        var description: String = ""
        @SerializedName("website")
        var website: String = ""
        @SerializedName("established")
        var established: String = ""

}
