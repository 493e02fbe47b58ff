/*
 * Contract for the login form: register the submit callback and reload the captcha, plus progress.
 */
package com.norneno.presentation.feature.auth.view

import com.norneno.data.dto.auth.AuthDto
import com.norneno.presentation.base.view.IProgress

interface ILoginView : IProgress {
    fun initLoginClick(listener: (AuthDto) -> Unit)
    fun reloadCaptcha()
}
