/*
 * The two places the splash screen can send the user next.
 */
package com.torviVo.android.beerApp.models

sealed class SplashNavigationEvent {
    object ShowOnBoarding : SplashNavigationEvent()
    object LoadHome : SplashNavigationEvent()
}
