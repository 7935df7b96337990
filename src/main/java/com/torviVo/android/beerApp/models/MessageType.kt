/*
 * Enumerates message kinds; lookups by name must use these exact constant spellings.
 */
package com.torviVo.android.beerApp.models

enum class MessageType {
    SUCCESS,
    CAUTION,
    FAILURE,
    NEAUTRAL
}
