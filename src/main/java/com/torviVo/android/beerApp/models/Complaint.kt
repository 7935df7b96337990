/*
 * User feedback and a rating, bundled with a DeviceDetails snapshot, and Serializable as a whole.
 */
package com.torviVo.android.beerApp.models

import java.io.Serializable

class Complaint(var feedback: String, var rate: Float, var details: DeviceDetails) : Serializable
