package com.norneno.domain.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.norneno.analytics.eventprovider.PushEvents
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.push.PushType
import com.norneno.presentation.feature.locations.activity.LocationActivity

private const val ACTION_OPEN = "com.norneno.push.OPEN"
private const val ACTION_DELETE = "com.norneno.push.DELETE"
private const val EXTRA_MENU_TYPE_ITEM = "EXTRA_MENU_TYPE_ITEM"
private const val EXTRA_PUSH_TYPE = "EXTRA_PUSH_TYPE"

/**
 * A push notification was tapped (the app opens at its section, through LocationActivity) or
 * dismissed; both are reported.
 */
class NotificationStateChangeReceiver : BroadcastReceiver() {

    companion object {
        fun getOpenIntent(context: Context, item: MenuTypeItem, pushType: PushType): Intent =
                getIntent(context, ACTION_OPEN, pushType).putExtra(EXTRA_MENU_TYPE_ITEM, item.name)

        fun getDeleteIntent(context: Context, pushType: PushType): Intent = getIntent(context, ACTION_DELETE, pushType)

        // The push type is the intent's data, so each kind keeps a PendingIntent of its own (all of
        // them are asked for with request code 0).
        private fun getIntent(context: Context, action: String, pushType: PushType): Intent =
                Intent(context, NotificationStateChangeReceiver::class.java)
                        .setAction(action)
                        .setData(Uri.fromParts("push", pushType.name, null))
                        .putExtra(EXTRA_PUSH_TYPE, pushType.name)
    }

    override fun onReceive(context: Context, intent: Intent) {
        val pushType = intent.getStringExtra(EXTRA_PUSH_TYPE) ?: return
        when (intent.action) {
            ACTION_OPEN -> {
                PushEvents.openPush(pushType)
                context.startActivity(Intent(context, LocationActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(LocationActivity.EXTRA_TYPE_ITEM, intent.getStringExtra(EXTRA_MENU_TYPE_ITEM)))
            }
            ACTION_DELETE -> PushEvents.deletePush(pushType)
        }
    }
}
