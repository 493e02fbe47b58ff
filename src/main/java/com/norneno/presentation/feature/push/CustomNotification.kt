/*
 * Builds the Notification shown for a push message. Both a tap and a dismissal are delivered as
 * broadcasts built by NotificationStateChangeReceiver for the given push type. A missing title
 * falls back to the app name, and a missing message becomes empty text in both the collapsed and
 * the expanded layout. Apart from the context, it keeps no state.
 */
package com.norneno.presentation.feature.push

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.norneno.R
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.push.PushType
import com.norneno.domain.receiver.NotificationStateChangeReceiver
import com.norneno.extension.getAccentColor
import com.norneno.extension.getResString

class CustomNotification(private val context: Context) {

	/**
	 * For example, a null title with the message "Hi" shows the app name as the title and "Hi" as
	 * the text.
	 */
	fun buildNotify(title: String?, message: String?, channelId: String, menuTypeItem: MenuTypeItem, pushType: PushType): Notification {
		val builder = NotificationCompat.Builder(context, channelId)

		builder.setContentTitle(title ?: getResString(R.string.app_name))
		builder.setContentText(message ?: "")

		builder.setStyle(NotificationCompat.BigTextStyle().bigText(message ?: ""))

		builder.setContentIntent(getOpenPendingIntent(menuTypeItem, pushType))
		builder.setDeleteIntent(getDeletePendingIntent(pushType))

		builder.color = context.getAccentColor()
		builder.setSmallIcon(getSmallIcon())

		// DEFAULT_ALL turns on the default sound, vibration and lights, and auto-cancel removes
		// the notification once it is tapped.
		builder.setDefaults(NotificationCompat.DEFAULT_ALL)
		builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

		builder.setAutoCancel(true)

		return builder.build()
	}

	private fun getSmallIcon(): Int {
		// Lollipop and later use the dedicated push drawable, and older versions fall back to the
		// launcher mipmap.
		return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
			R.drawable.ic_push_notification
		else
			R.mipmap.ic_icon
	}

	private fun getOpenPendingIntent(menuTypeItem: MenuTypeItem, pushType: PushType): PendingIntent {
		val intent = NotificationStateChangeReceiver.getOpenIntent(context, menuTypeItem, pushType)
		// A broadcast PendingIntent means the receiver handles the tap, rather than an activity
		// being launched directly.
		return PendingIntent.getBroadcast(context, 0, intent, 0)
	}

	private fun getDeletePendingIntent(pushType: PushType): PendingIntent {
		val intent = NotificationStateChangeReceiver.getDeleteIntent(context, pushType)
		return PendingIntent.getBroadcast(context, 0, intent, 0)
	}
}
