package com.torviVo.android.beerApp.features.main.breweris.info

/**
 * Bundle key for the brewery; whatever stores and reads it must use this same string.
 */
private const val BREWERY_KEY = "BREWERY_KEY"
