/*
 * Gson-mapped beer availability; name and description stay empty strings when the JSON omits them.
 */
package com.torviVo.android.beerApp.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class BeerAvailableStatus : Serializable {
    @SerializedName("name")
    var name: String = ""
    @SerializedName("description")
    var description: String = ""
}
