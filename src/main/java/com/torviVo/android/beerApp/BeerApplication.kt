/*
 * Starts Koin once, when the process creates the application and before any activity runs. It
 * binds the application context and loads the app and network modules, so later injections can
 * resolve.
 */
package com.torviVo.android.beerApp

import android.app.Application
import com.torviVo.android.beerApp.dependency_injection.appModule
import com.torviVo.android.beerApp.dependency_injection.networkModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class BeerApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // The view models, SharedPreferences and ApiService all resolve through these modules.
        startKoin {
            androidContext(this@BeerApplication)
            modules(appModule, networkModule)
        }
    }
}
