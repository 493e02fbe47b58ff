/*
 * Contract for a feedback screen that can show progress: the implementer gets request and send
 * callbacks through the init methods and gets results back through the update methods.
 */
package com.norneno.presentation.feature.feedback.view

import android.view.MenuItem

import com.norneno.data.dto.feedback.FeedBackType
import com.norneno.data.ws.response.FeedBackResponse
import com.norneno.data.ws.response.OrderFeedBackResponse
import com.norneno.presentation.base.view.IProgress
import com.norneno.presentation.feature.feedback.adapter.FeedBackAdapter

import java.io.File

interface FeedBackView : IProgress {

    fun initFeedbackSwitch(menuItem: MenuItem?)

    /**
     * When loadCache is left out, it is true.
     */
    fun updateItems(showProgress: Boolean, loadCache: Boolean = true)

    fun updateFirstItem(result: FeedBackResponse?)

    /**
     * The presenter passes in the callback the view calls to request the first page.
     */
    fun initFirstItemListener(requestFirstItems: ((UserType, Int, Boolean, Boolean) -> Unit))

    fun updateMoreItems(result: FeedBackResponse?)

    fun updateOrderFeedBackItems(result: OrderFeedBackResponse?)

    fun initMoreItemsListener(requestMoreItems: ((UserType, Int, String) -> Unit))

    fun initSendFeedBackListener(sendFeedBackListener: ((String, FeedBackType, File?, String?) -> Unit))

    fun initListAdapter(adapter: FeedBackAdapter?)

    fun isNeedLoadFirstItem(): Boolean

    fun initImageLoadListener(imageSendFeedBackClickListener: ((Boolean) -> Unit))

    fun updateSendFeedbackImage(imageFile: File?)

    /**
     * Part of the send-feedback flow, next to the image callbacks.
     */
    fun hideSendFeedbackView()
}
