/*
 * Wraps a single Beer in data alongside message and status strings. data stays null when its key
 * is absent.
 */
package com.torviVo.android.beerApp.models

import com.google.gson.annotations.SerializedName

class RandomBeerResponse{
    @SerializedName("data")
    var data: Beer?   = null
    @SerializedName("message")
    var message        = ""
    @SerializedName("status")
    var status         = ""
}
