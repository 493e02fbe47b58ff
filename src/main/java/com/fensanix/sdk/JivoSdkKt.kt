package com.fensanix.sdk

/**
 * Base for relative URLs in the loaded HTML; it points into the app's assets.
 */
internal const val BASE_URL ="file:///android_asset/jivo/"
internal const val MIME_TYPE = "text/html; charset=utf-8"
