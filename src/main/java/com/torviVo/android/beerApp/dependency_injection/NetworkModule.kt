/*
 * Builds the Koin module that supplies the app's shared-preferences store, settings, HTTP client,
 * Retrofit API service, locale helper and Firebase handles. Koin resolves each get() by type, so
 * the OkHttpClient feeds Retrofit, which in turn feeds ApiService.
 */
package com.torviVo.android.beerApp.dependency_injection

import android.content.Context
import android.content.SharedPreferences
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.torviVo.android.beerApp.local_db.AppSettings
import com.torviVo.android.beerApp.networking.ApiService
import com.torviVo.android.beerApp.networking.AuthInterceptor
import com.yariksoffice.lingver.Lingver
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * single entries are created once and reused; factory entries are rebuilt on every injection.
 */
val networkModule = module{
    single { provideSharedPreferences(get()) }
    // A new AppSettings is made per request, each wrapping the one shared SharedPreferences
    // singleton.
    factory { AppSettings(get()) }
    single { provideDefaultOkHttpClient() }
    single { provideRetrofit(get()) }
    single { provideApiService(get()) }
    factory { getLingver() }
    single { provideFireStore() }
    single { provideFirebaseRemoteConfig() }
}

fun provideApiService(retrofit: Retrofit) : ApiService{
    return retrofit.create(ApiService::class.java)
}

fun provideFireStore(): FirebaseFirestore {
    return FirebaseFirestore.getInstance()
}

fun provideFirebaseRemoteConfig(): FirebaseRemoteConfig {
    return FirebaseRemoteConfig.getInstance()
}

fun getLingver() = Lingver.getInstance()

fun provideSharedPreferences(context: Context): SharedPreferences{
    // Every caller gets the same private "User" preferences file, so settings written anywhere are
    // visible everywhere.
    return context.getSharedPreferences(
        "User", Context.MODE_PRIVATE
    )
}

fun provideDefaultOkHttpClient(): OkHttpClient {

    // BODY level logs full request and response bodies.
    val httpLoggingInterceptor = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY }
    val authInterceptor = AuthInterceptor()

    // Application interceptors run in the order added, so logging sees each request before
    // AuthInterceptor runs and does not record what that interceptor adds.
    return okhttp3.OkHttpClient.Builder()
        .addInterceptor(httpLoggingInterceptor)
        .addInterceptor(authInterceptor)
        .build()
}

fun provideRetrofit(client: OkHttpClient): Retrofit{
    val gson = GsonBuilder().apply {
        // Gson reads and writes Date fields in this pattern, for example "2019-01-31 14:05:00
        // +0000".
        setDateFormat("yyyy-MM-dd HH:mm:ss Z")
    }.create()
    // A JVM system property of that name replaces the default base URL. The coroutine adapter lets
    // ApiService methods return Deferred results.
    return Retrofit.Builder()
        .baseUrl(System.getProperty("brewerydb.baseUrl", "https://sandbox-api.brewerydb.com/v2/"))
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(CoroutineCallAdapterFactory())
        .build()
}
