/*
 * Publishes and withdraws three dynamic launcher shortcuts: menu, sales and order history. They
 * exist only on API level N_MR1 and later. create and remove check the API level and then delegate
 * to TargetApi-annotated internals, because ShortcutManager is absent on older systems. Each
 * shortcut id is "id" followed by the MenuTypeItem name. getShortCutIds rebuilds the same three
 * ids, so remove disables exactly what create published. Every shortcut opens LocationActivity and
 * passes the menu type name and a shortcut flag as extras.
 */
package com.norneno.presentation.utils

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import android.support.v4.content.ContextCompat
import com.norneno.R
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.pref.SettingsPref
import com.norneno.extension.getDrawableAccentColor
import com.norneno.extension.getMainTitle
import com.norneno.extension.getResString
import com.norneno.presentation.feature.locations.activity.LocationActivity

object ShortcutUtils {

    fun create(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            createInternal(context)
        }
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    private fun createInternal(context: Context) {
        val list = arrayListOf<ShortcutInfo>()
        // The menu entry takes its title from the stored activity field, while the other two use
        // fixed string resources.
        list.add(createShortCut(context, SettingsPref.activityField.getMainTitle(), R.drawable.side_menu, MenuTypeItem.MENU))
        list.add(createShortCut(context, R.string.title_sales, R.drawable.side_sale, MenuTypeItem.SALE))
        list.add(createShortCut(context, R.string.title_order_history, R.drawable.side_history, MenuTypeItem.ORDER_HISTORY))
        val shortcutManager = context.getSystemService(ShortcutManager::class.java)
        // Assigning dynamicShortcuts replaces the whole previously published set, so calling
        // create again does not duplicate entries.
        shortcutManager.dynamicShortcuts = list
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    private fun createShortCut(context: Context, title: Int, drawableId: Int, menu: MenuTypeItem): ShortcutInfo {
        return ShortcutInfo.Builder(context, "id${menu.name}")
                .setShortLabel(getResString(title))
                .setIntent(getIntent(context, menu))
                .setIcon(getIcon(context, drawableId))
                .build()
    }

    private fun getIntent(context: Context, menuTypeItem: MenuTypeItem): Intent {
        val intent = Intent(context, LocationActivity::class.java)
        // A shortcut intent must carry an action or building it fails, so ACTION_MAIN is set.
        intent.action = Intent.ACTION_MAIN
        intent.putExtra("EXTRA_TYPE_ITEM", menuTypeItem.name)
        intent.putExtra("EXTRA_IS_SHORT_CUT", true)
        return intent
    }

    @Suppress("DEPRECATION")
    @TargetApi(Build.VERSION_CODES.N_MR1)
    private fun getIcon(context: Context, drawableId: Int): Icon {
        // Uses the accent-tinted drawable when one is returned, and otherwise falls back to the
        // app icon mipmap, which is asserted non-null.
        return Icon.createWithBitmap(ImageUtils.createBitmapFromDrawable(
                context.getDrawableAccentColor(drawableId) ?: ContextCompat.getDrawable(context, R.mipmap.ic_icon)!!))
    }

    fun remove(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            removeInternal(context)
        }
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    private fun removeInternal(context: Context) {
        val shortcutManager = context.getSystemService(ShortcutManager::class.java)
        shortcutManager.removeAllDynamicShortcuts()
        // Removing dynamic shortcuts leaves copies the user pinned on the launcher. Disabling the
        // same ids makes those pinned copies unusable too.
        shortcutManager.disableShortcuts(getShortCutIds())
    }

    private fun getShortCutIds(): List<String> {
        val idList = arrayListOf<String>()
        idList.add("id${MenuTypeItem.MENU.name}")
        idList.add("id${MenuTypeItem.SALE.name}")
        idList.add("id${MenuTypeItem.ORDER_HISTORY.name}")
        return idList
    }
}
