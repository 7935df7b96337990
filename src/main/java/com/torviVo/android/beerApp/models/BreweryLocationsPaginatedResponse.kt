/*
 * One page of brewery locations as Gson maps it, with the current page number and the total page
 * count for paging.
 */
package com.torviVo.android.beerApp.models

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class BreweryLocationsPaginatedResponse {
    @SerializedName("data")
    var data: ArrayList<BreweryLocation> = ArrayList()
    @SerializedName("currentPage")
    var currentPage: Int = 0
    @SerializedName("numberOfPages")
    var numberOfPages: Int = 0
}
