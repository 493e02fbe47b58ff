/*
 * Holds plain string settings that JivoSettingsUtil puts into the chat page template. Every field
 * starts empty, and only activateMessage and inputPlaceHolder fall back to resource strings when
 * left empty.
 */
package com.fensanix.sdk

class JivoSettingsModel {

    var activateMessage = ""
    var inputPlaceHolder = ""
    var firstMessage = ""
    var colorPrimary = ""
    var widgetId = ""
    var siteId = ""
    var appLink = ""
    var pageBackgroundColor = ""
    var footerBackgroundColor = ""
    var separatorBackgroundColor = ""
    var separatorTextColor = ""
    var inputTextColor = ""
    var inputTextLightColor=""
    var agentTextColor = ""
    var clientBackgroundColor = ""
    var placeholderColor = ""

}
