// Stand-in for Google Mobile Ads' AdRequest: a request for an ad from the ad service (not served
// here); it carries nothing.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}
