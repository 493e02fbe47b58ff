/*
 * Contract that AuthViewImpl fulfils: set the dto and listener, switch steps, control the resend
 * countdown, plus progress.
 */
package com.norneno.presentation.feature.auth.view

import com.norneno.data.dto.auth.AuthDto
import com.norneno.presentation.base.view.IProgress

interface IAuthView : IProgress {
    fun initAuthDto(authDto: AuthDto)
    fun initListener(listener: (AuthDto) -> Unit)
    fun setState(state: AuthState)
    fun startTimer()
    fun clearTimer()
}
