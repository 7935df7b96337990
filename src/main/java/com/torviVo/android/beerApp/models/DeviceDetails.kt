/*
 * Carries a snapshot of device, app and network details in plain properties with no JSON key
 * annotations. It is Serializable and can be built empty or filled in one constructor call.
 */
package com.torviVo.android.beerApp.models

import java.io.Serializable

class DeviceDetails : Serializable {
    /**
     * With the no-arg constructor, six fields start as empty strings and the rest as null, so what
     * an unset value looks like differs by field.
     */
    var language:String? =null
    var country:String? =null
    var osVersion:String? ="";
    var appVersion:String? ="";
    var versionSdk:String? ="";
    var device:String? ="";
    var model:String? ="";
    var product:String? ="";
    var manufacturer:String? =null
    var innerMacAddress:String? =null
    var outerMacAddress:String? =null
    var ipv4Address:String? =null
    var ipv6Address :String? =null
    var inAppInstanceId:String? =null

    constructor()

    /**
     * The parameters are in a different order from the fields: manufacturer comes third and
     * appVersion comes before osVersion, so positional callers must follow this list. Only
     * inAppInstanceId may be passed as null.
     */
    constructor(language: String, country: String, manufacturer: String, appVersion: String, osVersion: String, versionSdk: String,
                device: String, model: String, product: String, innerMacAddress: String, outerMacAddress: String,
                ipv4Address: String, ipv6Address: String, inAppInstanceId:String?) {
        this.language = language
        this.country = country
        this.osVersion = osVersion
        this.versionSdk = versionSdk
        this.appVersion = appVersion
        this.device = device
        this.model = model
        this.product = product
        this.manufacturer = manufacturer
        this.innerMacAddress = innerMacAddress
        this.outerMacAddress = outerMacAddress
        this.ipv4Address = ipv4Address
        this.ipv6Address = ipv6Address
        this.inAppInstanceId = inAppInstanceId
    }
}
