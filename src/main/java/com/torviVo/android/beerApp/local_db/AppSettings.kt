package com.torviVo.android.beerApp.local_db

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torviVo.android.beerApp.models.Beer

class AppSettings(private val sharedPreferences: SharedPreferences) {

    /**
     * Read and written as a whole list; each read gives a new list.
     */
    var likedBeers: ArrayList<Beer>
        get() = sharedPreferences.getString(LIKED_BEERS_KEY, null)?.let {
            Gson().fromJson<ArrayList<Beer>>(it, object : TypeToken<ArrayList<Beer>>() {}.type)
        } ?: ArrayList()
        set(value) = sharedPreferences.edit().putString(LIKED_BEERS_KEY, Gson().toJson(value)).apply()

    val isFirstTimeInApp: Boolean
        get() = sharedPreferences.getBoolean(FIRST_TIME_IN_APP_KEY, true)

    // Records that the first time in the app is over.
    fun setFirstTimeInApp() {
        sharedPreferences.edit().putBoolean(FIRST_TIME_IN_APP_KEY, false).apply()
    }

    companion object {
        private const val LIKED_BEERS_KEY = "LIKED_BEERS_KEY"
        private const val FIRST_TIME_IN_APP_KEY = "FIRST_TIME_IN_APP_KEY"
    }
}
