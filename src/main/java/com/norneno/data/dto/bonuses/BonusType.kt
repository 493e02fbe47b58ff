/*
 * Reasons a bonus operation can have, matched in JSON by constant name.
 */
package com.norneno.data.dto.bonuses

enum class BonusType { REGISTRATION, BIRTHDAY, ITEMS, INVITATION, REFERRAL_CODE, REFERRAL, FEEDBACK, PROMO_CODE, OTHER }
