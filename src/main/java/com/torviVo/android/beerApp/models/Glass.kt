/*
 * Gson-mapped glass; only its name is held, and it stays empty when the JSON omits it.
 */
package com.torviVo.android.beerApp.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Glass : Serializable {
    @SerializedName("name")
    var name: String = ""
}
