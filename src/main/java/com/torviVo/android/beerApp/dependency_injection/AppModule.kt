package com.torviVo.android.beerApp.dependency_injection

import com.torviVo.android.beerApp.features.main.beers.BeersViewModel
import com.torviVo.android.beerApp.features.main.breweris.BreweriesViewModel
import com.torviVo.android.beerApp.features.main.map.MapViewModel
import com.torviVo.android.beerApp.features.splash.on_boarding.OnBoardingViewModel
import com.torviVo.android.beerApp.features.splash.splash_logo.SplashLogoViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/* This module is for providing dependencies needed for our MVVM structure */
val appModule: Module = module { // uses the module gives by koin
    // Each get() resolves a constructor argument by type at request time, so a missing binding in
    // the loaded modules fails only when that ViewModel is first requested.
    viewModel { SplashLogoViewModel(get(), get()) }
    viewModel { OnBoardingViewModel(get()) }
    viewModel { BeersViewModel(get(), get(), get()) }
    viewModel { BreweriesViewModel(get()) }
    viewModel { MapViewModel(get()) }
}
