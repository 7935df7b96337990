/*
 * Runs the splash screen's startup work as soon as the view model is created. It shows progress
 * and fetches and activates the remote config. When that completes, whether it succeeded or
 * failed, it posts the version URL or an error, then the navigation choice, then the end of
 * progress.
 */
package com.torviVo.android.beerApp.features.splash.splash_logo

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.torviVo.android.beerApp.common.ProgressData
import com.torviVo.android.beerApp.local_db.AppSettings
import com.torviVo.android.beerApp.models.ErrorEvent
import com.torviVo.android.beerApp.models.SplashNavigationEvent

/**
 * Reads the version JSON URL from the remote config, then sends the first-timer to the
 * on-boarding and everyone else home.
 */
class SplashLogoViewModel(
    private val appSettings: AppSettings,
    private val remoteConfig: FirebaseRemoteConfig
) : ViewModel() {

    val progressData = ProgressData()
    val errorEvent = MutableLiveData<ErrorEvent>()
    val navigationEvent = MutableLiveData<SplashNavigationEvent>()
    val versionJsonUrlData = MutableLiveData<String>()

    init {
        progressData.startProgress()
        // A failed fetch still leads to navigation; only versionJsonUrlData is then left unset.
        remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            // The URL is posted before the navigation, which reads it.
            if (task.isSuccessful) {
                versionJsonUrlData.postValue(remoteConfig.getString(VERSION_JSON_URL_KEY))
            } else {
                errorEvent.postValue(ErrorEvent.FAILURE)
            }
            navigationEvent.postValue(
                if (appSettings.isFirstTimeInApp) SplashNavigationEvent.ShowOnBoarding
                else SplashNavigationEvent.LoadHome
            )
            progressData.endProgress()
        }
    }

    companion object {
        private const val VERSION_JSON_URL_KEY = "versionJsonUrl"
    }
}
