package com.fensanix.sdk

/**
 * Path inside assets; it is in the same folder as BASE_URL.
 */
internal const val FILE_NAME = "jivo/jivo_sdk_settings.html"
/**
 * Keys include their braces, so the template must contain them exactly as written to be replaced.
 */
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
/**
 * Filled from inputPlaceHolder even though the placeholder name differs.
 */
internal const val KEY_INPUT_PLACE_HOLDER ="{ENTER_MESSAGE}"
internal const val KEY_START_MESSAGE ="{START_MESSAGE}"
internal const val KEY_FIRST_MESSAGE ="{FIRST_MESSAGE}"
