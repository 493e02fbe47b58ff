package com.norneno.data.ws.services

/**
 * Action values and payload keys; they must match the strings the server sends.
 */
private const val ORDER_NOTIFY = "change_status_order"
private const val SALE_NOTIFY = "new_special_offer"
private const val BONUSES_EXPIRATION = "bonuses_expiration"
private const val PLAIN_NOTIFY = "no"

private const val KEY_TITLE = "title"
private const val KEY_MESSAGE = "message"
private const val KEY_ACTION = "action"
private const val PUSH_CHANNEL = "Push"
