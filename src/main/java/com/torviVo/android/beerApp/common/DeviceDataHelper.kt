/*
 * Builds a DeviceDetails from a locale, the Build constants and the device's network interfaces
 * that are up and not loopback. Any value it cannot get becomes an empty string, and the last
 * field is left null.
 */
package com.torviVo.android.beerApp.common

import android.os.Build
import com.torviVo.android.beerApp.models.DeviceDetails
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.NetworkInterface
import java.util.Locale

object DeviceDataHelper {

    /**
     * The locale, the device's build and its network addresses, "" for those it doesn't have.
     */
    fun constructDeviceDetails(locale: Locale): DeviceDetails {
        // Any exception while listing the interfaces gives an empty list, so the MAC and IP fields
        // all become empty strings.
        val interfaces = try {
            NetworkInterface.getNetworkInterfaces()?.toList().orEmpty().filter { it.isUp && !it.isLoopback }
        } catch (e: Exception) {
            emptyList()
        }
        // Each MAC is lowercase hex pairs joined by colons, so the bytes 0x0A and 0xFF give
        // "0a:ff". Interfaces without a hardware address are skipped.
        val macs = interfaces.mapNotNull { it.hardwareAddress?.joinToString(":") { b -> "%02x".format(b) } }
        val addresses = interfaces.flatMap { it.inetAddresses.toList() }
        return DeviceDetails(
            locale.language, locale.country, Build.MANUFACTURER ?: "", "",
            Build.VERSION.RELEASE ?: "", Build.VERSION.SDK_INT.toString(),
            Build.DEVICE ?: "", Build.MODEL ?: "", Build.PRODUCT ?: "",
            macs.getOrElse(0) { "" }, macs.getOrElse(1) { "" },
            addresses.firstOrNull { it is Inet4Address }?.hostAddress ?: "",
            addresses.firstOrNull { it is Inet6Address }?.hostAddress ?: "",
            null
        )
    }
}
