@file:JvmName("DateTimeDialogManagerKt")

package com.norneno.presentation.feature.personalinfo.manager

// One week in milliseconds.
internal const val MAX_INTERVAL = 604800000L
