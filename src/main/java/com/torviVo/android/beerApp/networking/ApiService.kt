package com.torviVo.android.beerApp.networking

import com.torviVo.android.beerApp.models.BeerListPaginatedResponse
import com.torviVo.android.beerApp.models.BreweryListPaginatedResponse
import com.torviVo.android.beerApp.models.BreweryLocationsPaginatedResponse
import com.torviVo.android.beerApp.models.RandomBeerResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The BreweryDB v2 calls the view models make, relative to the base URL set in NetworkModule.
 * The API key is not a parameter here: AuthInterceptor adds `key` to every request.
 * Pages (`p`) start at 1 and hold 50 items; a page of 0 or less is read as page 1.
 */
interface ApiService {

    /** One page of beers, each with its breweries (and their locations). */
    @GET("beers?withBreweries=Y")
    fun getBeersList(@Query("p") page: Int): Call<BeerListPaginatedResponse>

    /** A single random beer with its breweries, wrapped as {data, message, status}. */
    @GET("beer/random?withBreweries=Y")
    fun getRandomBeer(): Call<RandomBeerResponse>

    /** Six distinct random beers with their breweries, as a single page. */
    @GET("beers?order=random&randomCount=6&withBreweries=Y")
    fun getRandom6Pack(): Call<BeerListPaginatedResponse>

    /** Beers whose name contains [query] (case-insensitive), paged; a null page means page 1. */
    @GET("search?type=beer&withBreweries=Y")
    fun searchForBeer(@Query("q") query: String, @Query("p") page: Int?): Call<BeerListPaginatedResponse>

    /** One page of breweries with their locations and guilds. */
    @GET("breweries?withLocations=Y&withGuilds=Y")
    fun getBreweriesList(@Query("p") page: Int): Call<BreweryListPaginatedResponse?>

    /** The first page of brewery locations, each with its brewery. */
    @GET("locations")
    fun getLocations(): Call<BreweryLocationsPaginatedResponse>

    /** Locations whose own name or brewery name contains [query] (case-insensitive). */
    @GET("search?type=location")
    fun searchForLocation(@Query("q") query: String): Call<BreweryLocationsPaginatedResponse>
}
