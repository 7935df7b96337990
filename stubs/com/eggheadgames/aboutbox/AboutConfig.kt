// Stand-in for AboutBox's AboutConfig: what the about screen shows (name, icon, version, author)
// and the links it opens through [dialog]. One shared instance, filled by the app.
package com.eggheadgames.aboutbox

class AboutConfig private constructor() {

    enum class BuildType { GOOGLE }

    var appName: String? = null
    var appIcon: Int = 0
    var version: String? = null
    var author: String? = null
    var aboutLabelTitle: String? = null
    var packageName: String? = null
    var buildType: BuildType? = null
    var appPublisher: String? = null
    var webHomePage: String? = null
    var companyHtmlPath: String? = null
    var privacyHtmlPath: String? = null
    var acknowledgmentHtmlPath: String? = null
    var shareMessage: String? = null
    var emailAddress: String? = null
    var emailSubject: String? = null
    var emailBody: String? = null
    var dialog: IDialog? = null

    companion object {
        private val shared = AboutConfig()

        @JvmStatic
        fun getInstance(): AboutConfig = shared
    }
}
