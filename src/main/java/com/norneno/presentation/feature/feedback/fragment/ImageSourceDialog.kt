/*
 * Builds the buttons of the feedback image-source dialog. Gallery is always offered, camera only
 * when the device has one, and delete only when an image is already attached. Each button calls
 * back into the owning fragment, which handles the permission request, starts the intents and
 * clears the image.
 */
package com.norneno.presentation.feature.feedback.fragment

import com.norneno.R
import com.norneno.domain.utility.DomainUtils
import com.norneno.extension.getResString
import com.norneno.presentation.base.dialog.AlertBuilder
import com.norneno.presentation.base.dialog.customButton

internal class ImageSourceDialog(
        private val fragment: FeedBackListFragment,
        private val hasFile: Boolean)
    : (AlertBuilder) -> Unit {

    override fun invoke(builder: AlertBuilder) {
        builder.apply {
            customButton(
                    title = getResString(R.string.feedback_load_image_gallery)
            ) { fragment.checkPermissionStorage() }

            if (DomainUtils.isHaveCamera()) {
                customButton(
                        title = getResString(R.string.feedback_load_image_camera)
                ) { fragment.loadImageFromCamera() }
            }

            if (hasFile) {
                customButton(
                        title = fragment.getString(R.string.feedback_delete_image)
                ) { fragment.feedBackView?.updateSendFeedbackImage(null) }
            }
        }
    }
}
