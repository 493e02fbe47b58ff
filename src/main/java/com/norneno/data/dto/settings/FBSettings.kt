package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName

/**
 * Facebook analytics settings; FBSettingsSerializer takes the app id as a string or an object.
 */
class FBSettings(@SerializedName("app_id") val appId: String?)
