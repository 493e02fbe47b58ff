@file:JvmName("LoginActivityKt")

package com.norneno.presentation.feature.auth.activity

/**
 * Shared by the sign-up and PIN screens, so their results are not told apart.
 */
internal const val REQUEST_CODE_REGISTRATION = 1
