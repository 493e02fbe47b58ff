/*
 * The shop's about data from the server: contacts, images, opening hours and social network links.
 * Each field stays null when its key is missing.
 */
package com.norneno.data.dto.about

import com.google.gson.annotations.SerializedName
import com.norneno.data.dto.Image

class About {
    @SerializedName("name") var name: String? = null
    @SerializedName("description") var description: String? = null
    @SerializedName("email") var email: String? = null
    @SerializedName("site") var site: String? = null
    @SerializedName("images") var images: List<Image>? = null
    @SerializedName("work_time") var workTime: AboutWorkTime? = null
    @SerializedName("social_networks") var socialNetworks: List<SocialNetwork>? = null
}
