package com.norneno.data.dto.about

/**
 * A link of the shop in a social network; name is the network in lower case ("facebook", ...).
 */
class SocialNetwork(val name: String, val url: String)
