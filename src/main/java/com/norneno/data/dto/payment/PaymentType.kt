/*
 * Whether a payment is taken offline or online.
 */
package com.norneno.data.dto.payment

enum class PaymentType { OFFLINE, ONLINE }
