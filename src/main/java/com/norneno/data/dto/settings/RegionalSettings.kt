package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName
import com.norneno.data.dto.ActivityField
import com.norneno.data.dto.TextData
import com.norneno.data.dto.payment.Payment

/**
 * Settings of the chosen branch, sent with its menu.
 */
class RegionalSettings {
    @SerializedName("info") var info: InfoSettings? = null
    @SerializedName("fields") var fields: List<TextData>? = null
    @SerializedName("payments") var payments: List<Payment>? = null
    @SerializedName("chat") var chat: ChatSettings? = null
    @SerializedName("pre_order_settings") var preOrderSettings: PreOrderSettings? = null
    @SerializedName("bonuses") var bonuses: BonusesSettings? = null
    @SerializedName("analytics") var analytics: AnalyticsSettings? = null
}

/**
 * isBlockApp: the shop takes no orders now. colorAccent is a hex colour without "#".
 */
class InfoSettings {
    @SerializedName("is_block_app") var isBlockApp: Boolean? = null
    @SerializedName("activity_field") var activityField: ActivityField? = null
    @SerializedName("color_accent") var colorAccent: String? = null
}

/**
 * fields are the chat widget's settings by name (site_id, widget_id, ...).
 */
class ChatSettings {
    @SerializedName("fields") var fields: Map<String, String>? = null
}

/**
 * minimumSum: bonuses paid count towards the minimum order sum.
 */
class BonusesSettings {
    @SerializedName("enable") var enable: Boolean = false
    @SerializedName("minimum_sum") var minimumSum: Boolean? = null
}

class AnalyticsSettings {
    @SerializedName("google_key") var googleKey: String? = null
    @SerializedName("yandex_key") var yandexKey: String? = null
    @SerializedName("apps_flyer_key") var appsFlyerKey: String? = null
    @SerializedName("flurry_key") var flurryKey: String? = null
    @SerializedName("facebook") var facebook: FBSettings? = null
}
