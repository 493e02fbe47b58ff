/*
 * Push notification kinds: order, sale, expiring bonuses, or plain.
 */
package com.norneno.data.dto.push

enum class PushType { ORDER, SALE, BONUSES_EXPIRATION, PLAIN }
