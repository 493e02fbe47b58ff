/*
 * Opens the support chat in a WebView through JivoSdk. On each start it reuses a chat
 * configuration built earlier, or else fetches the client's order history to build one. The
 * history request runs through norneNoController with a callback that drives the progress view. On
 * success, initChat reads the chat fields from the regional settings, checks that site_id and
 * widget_id are present, and builds a JivoSettingsModel colored from the current theme. It caches
 * that model and starts the SDK. The views are bound in onViewCreated, and both the history load
 * and startChat need them, so they must be bound before onStart.
 */
package com.norneno.presentation.feature.chat

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Toast

import com.norneno.R
import com.norneno.data.dto.history.Order
import com.norneno.data.pref.SettingsPref
import com.norneno.data.ws.response.OrderHistoryResponse
import com.norneno.domain.background.callback.BaseLoadCallback
import com.norneno.domain.command.GetOrderHistoryCommand
import com.norneno.domain.di.component.AppComponent
import com.norneno.domain.exception.NoInternetException
import com.norneno.domain.utility.NorneNoDateFormat
import com.norneno.extension.getAccentColor
import com.norneno.extension.getColorCompat
import com.norneno.extension.getColorCompatAttr
import com.norneno.extension.gone
import com.norneno.extension.showDialog
import com.norneno.extension.toColorHex
import com.norneno.presentation.base.dialog.okButton
import com.norneno.presentation.base.fragment.BaseMainFragment
import com.norneno.presentation.base.view.IProgress
import com.norneno.presentation.utils.KeyboardUtil
import com.norneno.presentation.utils.ThemeUtils
import com.fensanix.sdk.IProgressLoad
import com.fensanix.sdk.JivoSdk
import com.fensanix.sdk.JivoSettingsModel

import java.util.Locale

class ChatMainFragment : BaseMainFragment() {

    companion object {

        fun newInstance(): ChatMainFragment {
            return ChatMainFragment()
        }
    }

    private lateinit var webView: WebView

    private lateinit var progressView: IProgress

    private lateinit var maskView: View

    private var keyboardUtil: KeyboardUtil? = null
    /**
     * Set only after a successful initChat. Once set, later onStart calls skip the history request
     * and start the chat again with the same model.
     */
    private var chatModel: JivoSettingsModel? = null
    /**
     * Replaced by a new JivoSdk on every startChat call, so each start binds a fresh SDK instance
     * to the same WebView.
     */
    private lateinit var jivoSdk: JivoSdk

    override fun getTitleResId(context: Context): Int {
        return R.string.support_chat
    }

    override fun injectDi(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_web_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webView = view.findViewById(R.id.norneno_web_view)
        progressView = view.findViewById<View>(R.id.progress_view) as IProgress
        maskView = view.findViewById(R.id.mask_view)

        // Enabled in onStart and disabled in onStop, so it works only while the fragment is
        // started.
        keyboardUtil = KeyboardUtil(activityNotNull, view)
    }

    override fun onStart() {
        super.onStart()
        keyboardUtil?.enable()

        // The mutable property is copied to a local so the null check smart-casts the value passed
        // to startChat.
        val chatModel = chatModel
        if (chatModel != null) {
            startChat(chatModel)
        } else {
            loadLastOrder()
        }
    }

    override fun onStop() {
        super.onStop()
        keyboardUtil?.disable()
    }

    private fun loadLastOrder() {
        // Only the first order in the response is used later, so the first chat message mentions
        // at most one order.
        val command = GetOrderHistoryCommand(context, null, 1)
        val callback = BaseLoadCallback<OrderHistoryResponse>().apply {
            setProgress(progressView)
            // Every error shows a dialog, and the chat is not started.
            setOnError { error ->
                showDialog(if (error is NoInternetException) R.string.error_loading else R.string.error_load_failed) { okButton { } }
            }
            // An empty or null order list passes null, which still starts the chat, with the
            // message for having no last order.
            setOnSuccess { initChat(it.orders?.firstOrNull()) }
        }
        norneNoController.execute(command, callback)
    }

    private fun initChat(order: Order?) {
        val chat = SettingsPref.getRegionalSettings()?.chat
        if (chat == null) {
            // With no chat settings, the app is restarted instead of showing the chat.
            restartApplication()
            return
        }

        val fields = chat.fields
        if (fields == null) {
            // Missing fields or ids show a debug toast and leave chatModel null. The next onStart
            // therefore requests the order history again.
            Toast.makeText(activity, getString(R.string.error_debug).format("Don't set fields in chat"), Toast.LENGTH_LONG).show()
            return
        }

        val siteId = fields["site_id"]
        val widgetId = fields["widget_id"]
        if (siteId == null || widgetId == null) {
            Toast.makeText(activity, getString(R.string.error_debug).format("Don't set SITE_ID_KEY or WIDGET_ID_KEY"), Toast.LENGTH_LONG).show()
            return
        }

        chatModel = createModel(fields, order)
        // The !! holds because chatModel was assigned on the line above.
        startChat(chatModel!!)
    }

    /**
     * Every color is read from the context's current theme, so the model matches the theme that
     * was active when it was built.
     */
    private fun createModel(fields: Map<String, String>, order: Order?): JivoSettingsModel {
        return JivoSettingsModel().apply {
            firstMessage = createFirstMessage(order)
            colorPrimary = context.getAccentColor().toColorHex()
            pageBackgroundColor = context.getColorCompatAttr(R.attr.colorWindowBackground).toColorHex()
            footerBackgroundColor = context.getColorCompatAttr(R.attr.colorPrimaryDark).toColorHex()
            separatorBackgroundColor = context.getColorCompatAttr(R.attr.colorEmptyIconMain).toColorHex()
            separatorTextColor = context.getColorCompatAttr(R.attr.colorEmptyIconMainAlpha).toColorHex()
            inputTextColor = context.getColorCompatAttr(R.attr.colorMainText).toColorHex()
            inputTextLightColor = context.getColorCompatAttr(R.attr.colorMainTextLight).toColorHex()
            placeholderColor = context.getColorCompatAttr(R.attr.colorEmptyIconMain).toColorHex()
            agentTextColor = ThemeUtils.invertColorIfNeed(context.getColorCompat(R.color.white)).toColorHex()
            clientBackgroundColor = context.getColorCompatAttr(R.attr.colorEmptyIconMainAlpha).toColorHex()

            // These !! hold because initChat returns early unless both keys are present.
            siteId = fields["site_id"]!!
            widgetId = fields["widget_id"]!!
            appLink = "ExampleApp_Mobile_Android"
        }
    }

    private fun createFirstMessage(order: Order?): String {
        return if (order == null) {
            getString(R.string.support_not_last_order)
        } else {
            // The date is formatted with the pattern "HH:mm d MMMM" in the default locale. That
            // text and the order number fill the two arguments of the support_last_order string.
            getString(R.string.support_last_order).format(
                    NorneNoDateFormat("HH:mm d MMMM", Locale.getDefault()).format(order.date),
                    order.number)
        }
    }

    private fun startChat(chatModel: JivoSettingsModel) {
        jivoSdk = JivoSdk(webView)
        // Progress from the SDK is forwarded to the fragment's progress view. On hide, the mask
        // view is also removed 75 ms later.
        jivoSdk.progressLoad = object : IProgressLoad {
            override fun show() {
                progressView.showProgress()
            }

            override fun hide() {
                progressView.hideProgress()
                maskView.postDelayed({ maskView.gone() }, 75)
            }
        }
        jivoSdk.start(chatModel)
    }
}
