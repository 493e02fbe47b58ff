/*
 * Builds the chat page HTML by reading a template from the app assets and swapping brace-wrapped
 * tokens for values from a JivoSettingsModel. setupSettings chains plain text replacements, so
 * each token is replaced everywhere it appears, and a token the template lacks is skipped without
 * error. If the asset cannot be read, a resource string takes the template's place and goes
 * through the same replacements. A flag in the companion object is shared by all instances and
 * lets the first message through only on the first call in the process.
 */
package com.fensanix.sdk

import android.content.Context
import android.support.annotation.StringRes
import com.norneno.R
import com.norneno.extension.getResString
import java.io.IOException

/**
 * Path relative to the assets root, inside the same folder that BASE_URL points to.
 */
internal const val FILE_NAME = "jivo/jivo_sdk_settings.html"
internal const val KEY_PAGE_BACKGROUND_COLOR = "{PAGE_BACKGROUND_COLOR}"
internal const val KEY_FOOTER_BACKGROUND_COLOR = "{FOOTER_BACKGROUND_COLOR}"
internal const val KEY_SEPARATOR_BACKGROUND_COLOR = "{SEPARATOR_BACKGROUND_COLOR}"
internal const val KEY_SEPARATOR_TEXT_COLOR = "{SEPARATOR_TEXT_COLOR}"
internal const val KEY_INPUT_TEXT_COLOR ="{INPUT_TEXT_COLOR}"
internal const val KEY_TIME_TEXT_COLOR ="{TIME_TEXT_COLOR}"
internal const val KEY_PLANE_COLOR ="{PLANE_COLOR}"
internal const val KEY_AGENT_BACKGROUND_COLOR= "{AGENT_BACKGROUND_COLOR}"
internal const val KEY_AGENT_TEXT_COLOR = "{AGENT_TEXT_COLOR}"
internal const val KEY_CLIENT_BACKGROUND_COLOR= "{CLIENT_BACKGROUND_COLOR}"
internal const val KEY_CLIENT_TEXT_COLOR = "{CLIENT_TEXT_COLOR}"
internal const val KEY_PLACEHOLDER_COLOR= "{PLACEHOLDER_COLOR}"
internal const val KEY_SITE_ID ="{SITE_ID}"
internal const val KEY_WIDGET_ID ="{WIDGET_ID}"
internal const val KEY_APP_LINK ="{APP_LINK}"
internal const val KEY_INPUT_PLACE_HOLDER ="{ENTER_MESSAGE}"
internal const val KEY_START_MESSAGE ="{START_MESSAGE}"
internal const val KEY_FIRST_MESSAGE ="{FIRST_MESSAGE}"

class JivoSettingsUtil {
    /**
     * colorPrimary fills both the plane and the agent background tokens, and inputTextColor fills
     * both the input and the client text tokens. Replacements run in sequence, so a value that
     * itself contains a later token would be replaced again. Example: with model.siteId set to 12,
     * every {SITE_ID} in the template becomes 12.
     */
    fun setupSettings(context: Context, model: JivoSettingsModel): String =
        loadSettings(context)
            .replace(KEY_PAGE_BACKGROUND_COLOR, model.pageBackgroundColor)
            .replace(KEY_FOOTER_BACKGROUND_COLOR, model.footerBackgroundColor)
            .replace(KEY_SEPARATOR_TEXT_COLOR, model.separatorTextColor)
            .replace(KEY_SEPARATOR_BACKGROUND_COLOR, model.separatorBackgroundColor)
            .replace(KEY_INPUT_TEXT_COLOR, model.inputTextColor)
            .replace(KEY_PLANE_COLOR, model.colorPrimary)
            .replace(KEY_AGENT_BACKGROUND_COLOR, model.colorPrimary)
            .replace(KEY_AGENT_TEXT_COLOR, model.agentTextColor)
            .replace(KEY_CLIENT_BACKGROUND_COLOR, model.clientBackgroundColor)
            .replace(KEY_PLACEHOLDER_COLOR, model.placeholderColor)
            .replace(KEY_TIME_TEXT_COLOR, model.inputTextLightColor)
            .replace(KEY_SITE_ID, model.siteId)
            .replace(KEY_WIDGET_ID, model.widgetId)
            .replace(KEY_APP_LINK, model.appLink)
            .replace(KEY_CLIENT_TEXT_COLOR, model.inputTextColor)
            .replace(KEY_START_MESSAGE, getValueOrDefault(model.activateMessage, R.string.jivo_activate_message))
            .replace(KEY_INPUT_PLACE_HOLDER, getValueOrDefault(model.inputPlaceHolder, R.string.jivo_place_holder))
            // The first message is only inserted once per process.
            .replace(KEY_FIRST_MESSAGE, if (!firstMessageSent) {
                // The flag is set while the value is being chosen, so any later setupSettings
                // call, from any instance, replaces the token with an empty string.
                firstMessageSent = true
                model.firstMessage
            } else {
                ""
            })

    companion object {
        // Shared by every JivoSettingsUtil instance, and nothing in this code resets it.
        private var firstMessageSent = false
    }

    private fun loadSettings(context: Context): String =
        try {
            context.assets.open(FILE_NAME).use { inStream ->
                val buffer = ByteArray(inStream.available())
                inStream.read(buffer)
                String(buffer)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // The resource message becomes the whole page text, and setupSettings still applies
            // its replacements to it.
            getResString(R.string.jivo_dont_support)
        }

    private fun getValueOrDefault(value: String?, @StringRes defaultMessage: Int): String {
        // Both null and the empty string select the resource default. Any other value is kept as
        // it is, even one made only of spaces.
        return if (value.isNullOrEmpty()) {
            getResString(defaultMessage)
        } else {
            value
        }
    }


}
