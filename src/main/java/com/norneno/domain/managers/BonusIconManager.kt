/*
 * Picks the drawable resource shown for a bonus based on its type, deferring to the activity
 * field's order icon for item bonuses.
 */
package com.norneno.domain.managers

import android.support.annotation.DrawableRes
import com.norneno.R
import com.norneno.data.dto.ActivityField
import com.norneno.data.dto.bonuses.BonusType
import com.norneno.extension.getOrderIcon

object BonusIconManager {

    @DrawableRes
    fun getBonusIcon(bonusType: BonusType?, activityField: ActivityField): Int {
        // A null bonusType, or any type not listed, falls through to else and gets the handshake
        // icon, the same as the referral group.
        return when (bonusType) {
            BonusType.REGISTRATION -> R.drawable.ic_registration
            BonusType.BIRTHDAY     -> R.drawable.ic_birthday
            // The only branch that uses activityField, taking its icon from getOrderIcon.
            BonusType.ITEMS        -> activityField.getOrderIcon()
            BonusType.INVITATION,
            BonusType.REFERRAL_CODE,
            BonusType.REFERRAL     -> R.drawable.ic_handshake
            BonusType.FEEDBACK     -> R.drawable.ic_comment
            BonusType.PROMO_CODE   -> R.drawable.ic_promo_code
            else                   -> R.drawable.ic_handshake
        }
    }
}
