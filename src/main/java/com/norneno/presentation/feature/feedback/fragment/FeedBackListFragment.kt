/*
 * Shows a paged feedback list plus order feedbacks, and lets the user write and send feedback with
 * an optional image from the gallery or camera. The inflated layout is cast to FeedBackView, which
 * receives the adapter and four listeners. Those listeners call back into the private load and
 * send methods. Each of these wraps a command in an ErrorLoadCallback and hands it to
 * norneNoController. Image picking goes through ImageSourceDialog, a storage permission request
 * and startActivityForResult, and onActivityResult passes the chosen file back to the view.
 */
package com.norneno.presentation.feature.feedback.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import com.fondesa.kpermissions.extension.listeners
import com.fondesa.kpermissions.extension.permissionsBuilder
import com.fondesa.kpermissions.request.PermissionRequest
import com.norneno.R
import com.norneno.analytics.eventprovider.FeedBackEvents
import com.norneno.data.dto.feedback.FeedBackType
import com.norneno.data.ws.response.FeedBackResponse
import com.norneno.data.ws.response.OrderFeedBackResponse
import com.norneno.data.ws.response.SendFeedBackResponse
import com.norneno.domain.background.callback.ErrorLoadCallback
import com.norneno.domain.command.GetFeedBacksCommand
import com.norneno.domain.command.GetOrderFeedBackCommand
import com.norneno.domain.command.SendFeedBackCommand
import com.norneno.domain.command.SendFeedbackWithImageCommand
import com.norneno.domain.di.component.AppComponent
import com.norneno.domain.exception.NoInternetException
import com.norneno.extension.openAppSettings
import com.norneno.extension.showDialog
import com.norneno.presentation.base.activity.NorneNoBaseActivity
import com.norneno.presentation.base.dialog.cancelButton
import com.norneno.presentation.base.dialog.okButton
import com.norneno.presentation.base.fragment.BaseMainFragment
import com.norneno.presentation.feature.feedback.adapter.FeedBackAdapter
import com.norneno.presentation.feature.feedback.view.FeedBackView
import com.norneno.presentation.feature.feedback.view.UserType
import com.norneno.presentation.utils.ImageUtils
import java.io.File

class FeedBackListFragment : BaseMainFragment() {

    companion object {
        fun newInstance(): FeedBackListFragment = FeedBackListFragment()

        /**
         * Request codes let onActivityResult tell a gallery pick from a camera capture; results
         * with any other code, or without RESULT_OK, go to the superclass.
         */
        private const val CODE_READ_FILE = 146
        private const val CODE_FILE_FROM_CAMERA = 147
    }

    /**
     * Created once in onCreate, so the same instance is handed to each new FeedBackView when the
     * view is recreated.
     */
    private var feedBackAdapter: FeedBackAdapter? = null
    /**
     * Internal so ImageSourceDialog can clear the chosen image; null until onViewCreated runs.
     */
    internal var feedBackView: FeedBackView? = null

    /**
     * Target file handed to the camera app through EXTRA_OUTPUT; the camera result carries no
     * data, so onActivityResult reads the image from this field.
     */
    private var tempCameraImageFile: File? = null
    /**
     * Lazy, so the builder runs only on first use, when the fragment is attached; listeners are
     * attached separately in checkPermissionStorage.
     */
    private val readPermissionRequest: PermissionRequest by lazy {
        permissionsBuilder(Manifest.permission.READ_EXTERNAL_STORAGE).build()
    }

    override fun injectDi(appComponent: AppComponent) = appComponent.inject(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the view never receives the feedback
        // switch.
        setHasOptionsMenu(true)
        feedBackAdapter = FeedBackAdapter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_feedback, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assumes the root of fragment_feedback is a FeedBackView; any other root type throws
        // ClassCastException here.
        feedBackView = view as FeedBackView

        feedBackView?.initListAdapter(feedBackAdapter)
        // Every first-page request also refreshes the order feedbacks, so both lists load
        // together.
        feedBackView?.initFirstItemListener { userType, limit, showProgress, loadCache ->
            loadFirstItems(userType, limit, showProgress, loadCache)
            loadOrderFeedBackItems()
        }
        feedBackView?.initMoreItemsListener { userType, limit, id -> loadMoreItems(userType, limit, id) }
        feedBackView?.initSendFeedBackListener { comment, type, imageFile, orderId -> sendFeedback(comment, type, imageFile, orderId) }
        // hasFile decides whether the dialog offers the delete-image button.
        feedBackView?.initImageLoadListener { hasFile ->
            showDialog { ImageSourceDialog(this@FeedBackListFragment, hasFile).invoke(this) }
        }
    }

    override fun onStart() {
        super.onStart()
        // The first page triggers the order feedback load itself via the first item listener
        if (feedBackView?.isNeedLoadFirstItem() == true) {
            feedBackView?.updateItems(true)
        } else {
            loadOrderFeedBackItems()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.feedback, menu)
        // The switch item exists only after the menu is inflated, so the view gets it here rather
        // than in onViewCreated.
        feedBackView?.initFeedbackSwitch(menu.findItem(R.id.action_feedback_switch))
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun getTitleResId(context: Context) = R.string.title_reviews

    /**
     * The fourth command argument is null here, while loadMoreItems passes the id it was given.
     */
    private fun loadFirstItems(userType: UserType, limit: Int, showProgress: Boolean, loadCache: Boolean = true) {
        val getFeedbacks = GetFeedBacksCommand(context, userType, limit, null)
        val callback = ErrorLoadCallback<FeedBackResponse>(activityNotNull).apply {
            // Progress is attached to the whole view only when showProgress is true; otherwise no
            // progress target is set.
            if (showProgress) progress = feedBackView
            catchCache = true
            onSuccess = {
                feedBackView?.updateFirstItem(it)
            }
        }
        // loadCache is forwarded to the controller only here; loadMoreItems never passes it.
        norneNoController.execute(getFeedbacks, callback, loadCache)
    }

    private fun loadMoreItems(userType: UserType, limit: Int, id: String) {
        val getFeedbacks = GetFeedBacksCommand(context, userType, limit, id)
        val callback = ErrorLoadCallback<FeedBackResponse>(activityNotNull).apply {
            // Paging shows progress on the adapter's send-feedback view rather than the whole
            // screen; the target is null if the adapter is null.
            progress = feedBackAdapter?.sendFeedbackView
            catchCache = true
            onSuccess = {
                feedBackView?.updateMoreItems(it)
            }
        }
        norneNoController.execute(getFeedbacks, callback)
    }

    private fun loadOrderFeedBackItems() {
        val getOrderFeedbacks = GetOrderFeedBackCommand(context)
        // The cast throws if the host activity is not a NorneNoBaseActivity.
        val callback = ErrorLoadCallback<OrderFeedBackResponse>(context as NorneNoBaseActivity).apply {
            onSuccess = {
                feedBackView?.updateOrderFeedBackItems(it)
            }
        }
        norneNoController.execute(getOrderFeedbacks, callback)
    }

    internal fun checkPermissionStorage() {
        initPermissionRequest()
        // Listeners are registered again before every send.
        readPermissionRequest.send()
    }

    private fun initPermissionRequest() = readPermissionRequest.listeners {
        onAccepted { showFileChooser() }
        onDenied { permissionDenied() }
        onPermanentlyDenied { permissionDenied() }
        // In the rationale dialog, OK calls permissionNonce.use() to ask the system again, and
        // Cancel is treated as a denial.
        onShouldShowRationale { _, permissionNonce ->
            showDialog(R.string.permission_read_external_storage_gallery) {
                okButton {
                    permissionNonce.use()
                }
                cancelButton { permissionDenied() }
            }
        }
    }

    /**
     * Shared by denial, permanent denial and the rationale cancel; its OK button opens the app
     * settings screen.
     */
    internal fun permissionDenied() = showDialog(R.string.permission_read_external_storage_gallery_settings) {
        okButton { context.openAppSettings() }
        cancelButton { }
    }

    internal fun showFileChooser() {
        val intent = Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        startActivityForResult(intent, CODE_READ_FILE)
    }

    internal fun loadImageFromCamera() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Goes ahead only if some app can handle the capture intent; otherwise no temp file is
        // created and an error dialog is shown.
        if (takePictureIntent.resolveActivity(context.packageManager) != null) {
            tempCameraImageFile = ImageUtils.getFileForCameraImage(context)
            // The camera app writes to this content URI, so the authority string has to match a
            // FileProvider the app registers.
            val uri = FileProvider.getUriForFile(context, "com.example.shopapp.fileprovider", tempCameraImageFile!!)
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)

            startActivityForResult(takePictureIntent, CODE_FILE_FROM_CAMERA)
        } else {
            showDialog(R.string.error_no_camera) {
                okButton { }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == CODE_READ_FILE && resultCode == Activity.RESULT_OK) {
            // A successful pick with no intent, or with no URI in it, is ignored without a
            // message.
            if (data == null) return
            data.data?.let { uri ->
                val file = ImageUtils.getImageFileFromContentURI(context, uri)
                // If the URI cannot be turned into an existing regular file, an error dialog is
                // shown instead.
                if (file != null && file.isFile) {
                    feedBackView?.updateSendFeedbackImage(file)
                } else {
                    showDialog(R.string.error_adding_image) {
                        okButton { }
                    }
                }
            }
        } else if (requestCode == CODE_FILE_FROM_CAMERA && resultCode == Activity.RESULT_OK) {
            // The field is set only by loadImageFromCamera; if it is null, the result is dropped
            // without a message.
            if (tempCameraImageFile != null)
                feedBackView?.updateSendFeedbackImage(tempCameraImageFile!!)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Checks text, then type, then order id, and stops at the first failure with that failure's
     * dialog; the click analytics event fires even when a check fails.
     */
    private fun sendFeedback(text: String, type: FeedBackType?, imageFile: File?, orderId: String?) {
        FeedBackEvents.clickSendFeedBack()
        // Only an empty string is rejected; text made only of whitespace passes.
        if (text.isEmpty()) {
            showDialog(R.string.feedback_empty_message) {
                okButton { }
            }
            return
        }
        if (type == null) {
            showDialog(R.string.feedback_none_type) {
                okButton { }
            }
            return
        }
        if (orderId == null) {
            showDialog(R.string.feedback_error_empty_order_id) {
                okButton { }
            }
            return
        }
        val callback = ErrorLoadCallback<SendFeedBackResponse>(activityNotNull).apply {
            progress = feedBackView
            // This handler reacts only to NoInternetException; any other throwable gets no dialog
            // or failure event from it.
            onError = { throwable: Throwable ->
                if (throwable is NoInternetException) {
                    FeedBackEvents.finishSendFeedBackFailure()
                    showDialog(R.string.error_send_feedback) {
                        okButton { }
                    }
                }
            }
            // The success event fires even when isSuccess is false; the send form is hidden only
            // on success, but order feedbacks reload in both cases.
            onSuccess = { feedBackPublished: SendFeedBackResponse ->
                FeedBackEvents.finishSendFeedBackSuccess()
                if (feedBackPublished.isSuccess) {
                    showDialog(R.string.feedback_published_after_checking_moderator) {
                        okButton { }
                    }
                    feedBackView?.hideSendFeedbackView()
                }
                loadOrderFeedBackItems()
            }
        }
        // The attached image decides which command runs; both commands share the same callback.
        if (imageFile != null) {
            norneNoController.execute(SendFeedbackWithImageCommand(context, text, type, imageFile, orderId), callback)
        } else {
            norneNoController.execute(SendFeedBackCommand(context, text, type, orderId), callback)
        }
    }
}
