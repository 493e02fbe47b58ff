/*
 * Resizes an ImageView to fit a known icon. The drawable's entry name picks a width and height in
 * dp, and each side is converted to pixels and capped. The view's padding is then added, the
 * layout params are updated and a relayout is requested. Names not in the table fall back to 18 by
 * 18 dp.
 */
package com.norneno.presentation.base.view.titlelist

import android.support.annotation.DrawableRes
import android.view.ViewGroup
import android.widget.ImageView

import com.norneno.R
import com.norneno.domain.Globals
import com.norneno.extension.dpToPx
import com.norneno.extension.getDimensionPixel

object IconSizeManager {

    /**
     * Each side is clamped to MAX_ICON_SIZE (pixels) after dpToPx, so no side exceeds that cap.
     */
    class SizeContainer(widthDp: Int, heightDp: Int) {
        val widthPx = Globals.instance.dpToPx(widthDp).let { if (it > MAX_ICON_SIZE) MAX_ICON_SIZE else it }
        val heightPx = Globals.instance.dpToPx(heightDp).let { if (it > MAX_ICON_SIZE) MAX_ICON_SIZE else it }
    }

    /**
     * The pixel cap comes from the max_icon_width dimension and is read once, when the object is
     * first used; it limits both width and height.
     */
    val MAX_ICON_SIZE = getDimensionPixel(R.dimen.max_icon_width)

    fun calculateIconImage(view: ImageView, @DrawableRes iconRes: Int) {
        // A zero resource id means no icon, so the view keeps its current size.
        if (iconRes == 0) return

        val iconName = Globals.instance.resources.getResourceName(iconRes)
        // Resource names have the form package:type/entry, so index 1 is the entry name, for
        // example ic_calendar.
        val iconLocalName = iconName.split("/")[1]

        // icon sizes in dp, keyed by the drawable's entry name
        val iconSize = when (iconLocalName) {
            "ic_house_tree" -> SizeContainer(22, 22)
            "ic_calendar" -> SizeContainer(17, 17)
            "ic_filled_flower" -> SizeContainer(20, 21)
            "ic_telephone" -> SizeContainer(16, 16)
            "ic_discount" -> SizeContainer(21, 21)
            "ic_credit_card" -> SizeContainer(18, 13)
            "ic_filled_food_and_drink" -> SizeContainer(20, 15)
            "ic_email" -> SizeContainer(18, 15)
            "ic_floor" -> SizeContainer(15, 16)
            "ic_hotel" -> SizeContainer(14, 20)
            "ic_house" -> SizeContainer(18, 18)
            "ic_map" -> SizeContainer(20, 17)
            "ic_party" -> SizeContainer(22, 22)
            "ic_postcard" -> SizeContainer(24, 17)
            "ic_filled_other" -> SizeContainer(18, 18)
            "ic_birthday" -> SizeContainer(22, 22)
            "ic_apartment" -> SizeContainer(14, 18)
            "ic_footprint" -> SizeContainer(15, 20)
            "ic_cancel" -> SizeContainer(16, 16)
            "ic_change" -> SizeContainer(14, 23)
            "ic_comment" -> SizeContainer(19, 18)
            "ic_country" -> SizeContainer(20, 21)
            "ic_family" -> SizeContainer(21, 19)
            "ic_mappin" -> SizeContainer(15, 19)
            "ic_bell" -> SizeContainer(14, 17)
            "ic_case" -> SizeContainer(18, 16)
            "ic_city" -> SizeContainer(17, 21)
            "ic_code" -> SizeContainer(18, 19)
            "ic_name" -> SizeContainer(23, 12)
            "ic_person" -> SizeContainer(17, 19)
            "ic_handshake" -> SizeContainer(20, 20)
            "ic_wallet" -> SizeContainer(19, 18)
            else -> SizeContainer(18, 18)
        }

        // Padding is added outside the capped icon size, so the final view can be larger than
        // MAX_ICON_SIZE. For example, if ic_credit_card converts to 36 by 26 px and the padding is
        // 4 px on each side, the view becomes 44 wide and 34 tall. With null layout params nothing
        // is resized.
        view.layoutParams?.apply {
            height = iconSize.heightPx + view.paddingTop + view.paddingBottom
            width = iconSize.widthPx + view.paddingStart + view.paddingEnd
            view.requestLayout()
        }
    }
}
