/*
 * Binds one review row from a FeedBack: name, date, kind label, text, optional photo and optional
 * answer. The UserType given by the list decides whether the name shows. Each call sets every
 * view, so a recycled row keeps no visibility from its previous review.
 */
package com.norneno.presentation.feature.feedback.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.norneno.R
import com.norneno.data.dto.feedback.FeedBack
import com.norneno.data.dto.feedback.FeedBackType
import com.norneno.domain.utility.NorneNoDateFormat
import com.norneno.extension.bind
import com.norneno.extension.setVisible
import com.norneno.presentation.base.view.WebImageView

/**
 * One review; the author is left out of the client's own list, and the shop's answer shows when
 * there is one.
 */
class FeedBackItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val nameView: TextView by bind(R.id.feedback_item_name)
    private val dateView: TextView by bind(R.id.feedback_item_date)
    private val typeView: TextView by bind(R.id.feedback_item_type)
    private val textView: TextView by bind(R.id.feedback_item_text)
    private val imageView: WebImageView by bind(R.id.feedback_item_image)
    private val answerView: TextView by bind(R.id.feedback_item_answer)

    fun populate(item: FeedBack, userType: UserType?) {
        nameView.text = item.name
        // A null userType also shows the name.
        nameView.setVisible(userType != UserType.FEEDBACK_USER)
        // No date leaves the field empty.
        dateView.text = item.date?.let { NorneNoDateFormat.locationDateTimeFormat.format(it) }
        // Any kind other than positive or negative, null included, is labelled neutral.
        typeView.setText(when (item.type) {
            FeedBackType.POSITIVE -> R.string.feedback_type_positive
            FeedBackType.NEGATIVE -> R.string.feedback_type_negative
            else -> R.string.feedback_type_neutral
        })
        textView.text = item.text
        // The photo view is hidden when there is no image URL.
        imageView.setVisible(item.image != null)
        imageView.setImageUrl(item.image, false, forceUpdate = false)
        answerView.text = item.answer
        // Hidden for both null and empty answers.
        answerView.setVisible(!item.answer.isNullOrEmpty())
    }
}
