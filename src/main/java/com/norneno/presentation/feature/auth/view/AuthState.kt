/*
 * Steps that AuthViewImpl.setState switches between: sign-up form, SMS code, done.
 */
package com.norneno.presentation.feature.auth.view

enum class AuthState {
    SIGN_UP, PIN, SUCCESS
}
