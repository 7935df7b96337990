/*
 * Gson-mapped beer category; an omitted id stays 0 and an omitted name stays empty.
 */
package com.torviVo.android.beerApp.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class BeerCategory : Serializable {
    @SerializedName("id")
    var id: Int = 0
    @SerializedName("name")
    var name: String = ""
}
