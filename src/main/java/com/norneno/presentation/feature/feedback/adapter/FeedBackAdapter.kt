/*
 * Feeds a RecyclerView with one send-feedback form at position 0, followed by the FeedBack items,
 * on top of LoadingRecyclerAdapter. The form's view is kept when it is created, so the host can
 * push an image, hide the form, or update order feedback items through the adapter. Those calls do
 * nothing until the form view exists. Listeners and userType are set on the adapter and passed to
 * the views when they are bound, and the attached RecyclerView is tracked so it can be handed to
 * the form.
 */
package com.norneno.presentation.feature.feedback.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norneno.R
import com.norneno.data.dto.feedback.FeedBack
import com.norneno.data.dto.feedback.FeedBackType
import com.norneno.data.ws.response.OrderFeedBackResponse
import com.norneno.presentation.base.adapter.loading.LoadingRecyclerAdapter
import com.norneno.presentation.feature.feedback.view.FeedBackItemView
import com.norneno.presentation.feature.feedback.view.SendFeedbackItemView
import com.norneno.presentation.feature.feedback.view.UserType
import java.io.File

class FeedBackAdapter : LoadingRecyclerAdapter<FeedBack, RecyclerView.ViewHolder>() {

    /**
     * Assigned in onCreateItemViewHolder for the send type; the most recently created form view
     * replaces any earlier one.
     */
    var sendFeedbackView: SendFeedbackItemView? = null

    var sendImageClickListener: ((hasFile: Boolean) -> Unit)? = null

    var sendFeedBackListener: ((message: String, rating: FeedBackType, imageFile: File?, orderId: String) -> Unit)? =
        null

    var userType: UserType? = null

    /**
     * Non-null only between attach and detach; passed to the form when it is bound.
     */
    private var currentRecyclerView: RecyclerView? = null

    fun updateSendFeedbackImage(imageFile: File?) {
        sendFeedbackView?.updateImage(imageFile)
    }

    fun hideSendFeedbackView(){
        sendFeedbackView?.hideView()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        currentRecyclerView =  recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        currentRecyclerView = null
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than the send type inflates a plain feedback row.
        return if (viewType != TYPE_SEND_FEEDBACK_ITEM) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_feedback, parent, false)
            ViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_send_feedback, parent, false)
            // The root of list_item_send_feedback must be a SendFeedbackItemView, or this cast
            // throws ClassCastException.
            sendFeedbackView = view as SendFeedbackItemView
            SendFeedbackViewHolder(view)
        }
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SendFeedbackViewHolder) {
            // The listeners are read at bind time, so listeners set later reach the form only when
            // it is bound again.
            holder.populate()

        } else if (holder is ViewHolder) {
            // The first position is taken by the send-feedback item
            holder.populate(items[position - 1])
        }
    }

    override fun getItemLoadingCount(): Int {
        // One extra slot for the form: 3 feedback items give a count of 4, and positions 1 to 3
        // map to items[0] to items[2].
        return items.size + 1
    }

    override fun getItemLoadingViewType(position: Int): Int {
        // Only position 0 is the form; every other position is a feedback row.
        if (position == 0) {
            return TYPE_SEND_FEEDBACK_ITEM
        }
        return TYPE_FEEDBACK_ITEM
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The root of list_item_feedback must be a FeedBackItemView for this cast to succeed.
         */
        private val feedBackView: FeedBackItemView = view as FeedBackItemView

        fun populate(item: FeedBack) {
            // userType is passed as is and may still be null if the host never set it.
            feedBackView.populate(item, userType)
        }
    }

    inner class SendFeedbackViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val sendFeedbackView: SendFeedbackItemView = view as SendFeedbackItemView

        fun populate() {
            sendFeedbackView.init(sendImageClickListener, sendFeedBackListener, currentRecyclerView)
        }
    }

    /**
     * Does nothing if the form view has not been created yet.
     */
    fun updateOrderFeedBackItems(result: OrderFeedBackResponse?) {
        sendFeedbackView?.updateOrderFeedBackItems(result)
    }

    companion object {
        private const val TYPE_SEND_FEEDBACK_ITEM = 1
        private const val TYPE_FEEDBACK_ITEM = 2
    }
}
