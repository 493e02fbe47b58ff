/*
 * Row view for one notification. populate copies the title and message and formats the date, and
 * the views are found by id through the bind delegate.
 */
package com.norneno.presentation.feature.notification.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.norneno.R
import com.norneno.data.dto.Notification
import com.norneno.domain.utility.NorneNoDateFormat
import com.norneno.extension.bind

class NotificationItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val titleView: TextView by bind(R.id.notification_title)
    private val messageView: TextView by bind(R.id.notification_message)
    private val dateView: TextView by bind(R.id.notification_date)

    fun populate(item: Notification) {
        titleView.text = item.title
        messageView.text = item.message
        // A null date sets the text to null, which clears it, so a reused row never shows the
        // previous notification's date.
        dateView.text = item.date?.let { NorneNoDateFormat.locationDateTimeFormat.format(it) }
    }
}
