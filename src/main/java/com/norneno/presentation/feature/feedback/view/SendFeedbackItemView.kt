/*
 * Collects a new review and sends it through the callback given to init, but only once an order is
 * chosen in the embedded OrderFeedbackView. The chosen order, the photo file and the host list are
 * kept in fields. The photo button reports whether a photo exists, updateImage shows a new photo
 * and scrolls the host list to the top, and a refreshed order list clears the choice when that
 * order is no longer offered.
 */
package com.norneno.presentation.feature.feedback.view

import android.content.Context
import android.graphics.BitmapFactory
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.norneno.R
import com.norneno.data.dto.feedback.FeedBackType
import com.norneno.data.dto.feedback.OrderFeedback
import com.norneno.data.ws.response.OrderFeedBackResponse
import com.norneno.domain.utility.NorneNoDateFormat
import com.norneno.extension.bind
import com.norneno.extension.gone
import com.norneno.extension.setVisible
import com.norneno.extension.showDialog
import com.norneno.extension.visible
import com.norneno.presentation.base.dialog.okButton
import com.norneno.presentation.base.view.IProgress
import java.io.File

/**
 * The form at the top of the reviews: the text, its kind, the order it is about (picked in
 * OrderFeedbackView) and a photo.
 */
class SendFeedbackItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), IProgress {

    private val textView: EditText by bind(R.id.feedback_send_text)
    private val typeGroup: RadioGroup by bind(R.id.feedback_send_type)
    private val orderView: TextView by bind(R.id.feedback_send_order)
    private val ordersView: OrderFeedbackView by bind(R.id.feedback_send_orders)
    private val imageView: ImageView by bind(R.id.feedback_send_image)
    private val progressView: View by bind(R.id.feedback_send_progress)

    private var imageFile: File? = null
    private var order: OrderFeedback? = null
    /**
     * The list that holds this form. It is used only to scroll back to the top.
     */
    private var recyclerView: RecyclerView? = null

    fun init(
        imageClick: ((Boolean) -> Unit)?,
        send: ((String, FeedBackType, File?, String) -> Unit)?,
        recyclerView: RecyclerView?
    ) {
        this.recyclerView = recyclerView
        // Picking an order stores it and shows its date on the label.
        ordersView.setOrderFeedbackListener {
            order = it
            orderView.text = context.getString(R.string.feedback_order_chosen, NorneNoDateFormat.locationDateTimeFormat.format(it.date))
        }
        // Passes true when a photo is already attached.
        findViewById<View>(R.id.feedback_send_image_button).setOnClickListener { imageClick?.invoke(imageFile != null) }
        findViewById<View>(R.id.feedback_send_button).setOnClickListener {
            val orderId = order?.orderId
            // Without a chosen order nothing is sent, and a dialog with an OK button is shown
            // instead. The text is passed on as typed, empty or not.
            if (orderId == null) {
                context.showDialog(R.string.feedback_error_empty_order_id) {
                    okButton { }
                }
            } else {
                send?.invoke(textView.text.toString(), getType(), imageFile, orderId)
            }
        }
    }

    /**
     * No checked button, or any other id, counts as positive.
     */
    private fun getType() = when (typeGroup.checkedRadioButtonId) {
        R.id.feedback_type_negative -> FeedBackType.NEGATIVE
        R.id.feedback_type_neutral -> FeedBackType.NEUTRAL
        else -> FeedBackType.POSITIVE
    }

    fun updateImage(file: File?) {
        imageFile = file
        // A null file clears the picture and hides the view.
        imageView.setImageBitmap(file?.let { BitmapFactory.decodeFile(it.path) })
        imageView.setVisible(file != null)
        // Scrolls the host list to position 0 after each image change.
        recyclerView?.scrollToPosition(0)
    }

    /**
     * The form leaves the list once its review is sent.
     */
    fun hideView() {
        gone()
        // The height is also set to 0, which needs layoutParams to be present already.
        layoutParams = layoutParams.apply { height = 0 }
    }

    fun updateOrderFeedBackItems(result: OrderFeedBackResponse?) {
        ordersView.updateItems(result)
        // An order that was just reviewed is no longer offered.
        if (result?.orderFeedBacks?.any { it.orderId == order?.orderId } != true) {
            order = null
            orderView.setText(R.string.feedback_choose_order)
        }
    }

    override fun showProgress() = progressView.visible()

    override fun hideProgress() = progressView.gone()
}
