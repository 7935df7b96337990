/*
 * Ends onboarding. onFinish starts the progress indicator, records the first app launch in
 * AppSettings, then emits GO_TO_HOME for an observer to navigate.
 */
package com.torviVo.android.beerApp.features.splash.on_boarding

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torviVo.android.beerApp.common.ProgressData
import com.torviVo.android.beerApp.local_db.AppSettings

class OnBoardingViewModel(private val appSettings: AppSettings) : ViewModel() {

    // region declarations
    val progressData = ProgressData()
    val navEvent = MutableLiveData<NavigationEvent>()

    enum class NavigationEvent {
        GO_TO_HOME
    }

    // endregion

    // region initialization

    fun onFinish() {
        progressData.startProgress()
        appSettings.setFirstTimeInApp()

        // postValue hands the event to the main thread. If several posts arrive before dispatch,
        // observers see only the latest one.
        navEvent.postValue(NavigationEvent.GO_TO_HOME)
    }

// endregion
}
