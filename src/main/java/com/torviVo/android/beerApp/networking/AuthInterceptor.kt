package com.torviVo.android.beerApp.networking

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the BreweryDB API key as the `key` query parameter of every request. The key is the system
 * property "brewerydb.key", read for each request; when it is unset or empty the request goes out
 * unchanged.
 */
class AuthInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val key = System.getProperty(KEY_PROPERTY)
        if (key.isNullOrEmpty()) {
            return chain.proceed(request)
        }
        val url = request.url.newBuilder().setQueryParameter("key", key).build()
        return chain.proceed(request.newBuilder().url(url).build())
    }

    companion object {
        const val KEY_PROPERTY = "brewerydb.key"
    }
}
