/*
 * Enumerates request outcomes, including the non-error values NO_ERROR and THANKS_FOR_YOUR_REVIEW.
 */
package com.torviVo.android.beerApp.models

enum class ErrorEvent {
        NO_ERROR,
        UNSUCCESSFUL_RESPONSE,
        NETWORK_ERROR,
        FAILURE,
        THANKS_FOR_YOUR_REVIEW
}
