package com.torviVo.android.beerApp.common

import androidx.lifecycle.LiveData

/**
 * True while something loads. Both calls post, so they can come from any thread.
 */
class ProgressData : LiveData<Boolean>() {

    fun startProgress() = postValue(true)

    fun endProgress() = postValue(false)
}
