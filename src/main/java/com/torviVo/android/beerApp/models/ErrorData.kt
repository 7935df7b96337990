/*
 * Lists error and notice states as a sealed hierarchy, so a when over it can cover every case
 * without an else branch.
 */
package com.torviVo.android.beerApp.models

sealed class ErrorData {
    class BeersNotLoaded(val msg : String?) : ErrorData()
    class LikedBeer() : ErrorData()
    class UnlikedBeer() : ErrorData()
    class BreweriesNotLoaded() : ErrorData()
    class MyBeersIsEmpty() : ErrorData()
    class EmptySearchResults(val query : String) : ErrorData()
}
