/*
 * Receives Firebase Cloud Messaging data pushes and turns each one into a system notification. The
 * action value in the data picks a push type, which in turn picks the menu section handed to
 * CustomNotification. A token refresh sets a preference flag and starts the statistic update.
 */
package com.norneno.data.ws.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.push.PushType
import com.norneno.data.pref.SettingsPref
import com.norneno.domain.Globals
import com.norneno.presentation.feature.push.CustomNotification

private const val ORDER_NOTIFY = "change_status_order"
private const val SALE_NOTIFY = "new_special_offer"
private const val BONUSES_EXPIRATION = "bonuses_expiration"
private const val PLAIN_NOTIFY = "no"

private const val KEY_TITLE = "title"
private const val KEY_MESSAGE = "message"
private const val KEY_ACTION = "action"
private const val PUSH_CHANNEL = "Push"

/**
 * Shows each push of the shop's server in the "Push" channel; tapping it opens the section of its
 * action. A new token is registered with the server again.
 */
class NorneNoPushService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        // Any action value not listed here, or a missing action key, falls to PLAIN, so every
        // message still produces a notification.
        val pushType = when (data[KEY_ACTION]) {
            ORDER_NOTIFY -> PushType.ORDER
            SALE_NOTIFY -> PushType.SALE
            BONUSES_EXPIRATION -> PushType.BONUSES_EXPIRATION
            else -> PushType.PLAIN
        }
        val menuTypeItem = when (pushType) {
            PushType.ORDER -> MenuTypeItem.ORDER_HISTORY
            PushType.SALE -> MenuTypeItem.SALE
            PushType.BONUSES_EXPIRATION -> MenuTypeItem.PROFILE
            PushType.PLAIN -> MenuTypeItem.NOTIFICATION
        }
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from API 26. Creating a channel whose ID already exists
        // keeps its current settings, so repeating this for each message does not reset what the
        // user changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(PUSH_CHANNEL, PUSH_CHANNEL, NotificationManager.IMPORTANCE_DEFAULT))
        }
        // One notification per kind: a newer push of the same kind replaces the shown one.
        manager.notify(pushType.ordinal, CustomNotification(this).buildNotify(data[KEY_TITLE], data[KEY_MESSAGE], PUSH_CHANNEL, menuTypeItem, pushType))
    }

    /**
     * The new token is not stored here. The flag records that the push token needs updating, and
     * the update runs through the shared Globals instance.
     */
    override fun onNewToken(token: String) {
        SettingsPref.setNeedUpdatePushToken(true)
        Globals.instance.updateDataService.startUpdateStatistic()
    }
}
