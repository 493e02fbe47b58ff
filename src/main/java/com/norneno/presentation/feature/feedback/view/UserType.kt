/*
 * Feedback list kind, first argument of FeedBackView's request callbacks.
 */
package com.norneno.presentation.feature.feedback.view

enum class UserType {
    FEEDBACK_ALL, FEEDBACK_USER
}
