/*
 * Runs a sign-in code screen that is started for a result and reports OK or cancelled to the
 * caller. The companion puts an AuthDto and AuthState into the intent, and onCreate reads them
 * back. onCreate then hands both to the IAuthView in the layout. When that view's listener fires,
 * its data is mapped to JSON and sent as a SignInCommand through norneNoController. The callback
 * either shows an error dialog, cancels, switches the view to PIN or finishes with OK.
 */
package com.norneno.presentation.feature.auth.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.norneno.R
import com.norneno.data.dto.auth.AuthDto
import com.norneno.data.ws.response.AuthResponse
import com.norneno.domain.background.callback.ErrorLoadCallback
import com.norneno.domain.command.SignInCommand
import com.norneno.domain.di.component.AppComponent
import com.norneno.domain.exception.InitCaptchaException
import com.norneno.domain.exception.NoInternetException
import com.norneno.domain.managers.AuthManager
import com.norneno.extension.showDialog
import com.norneno.presentation.base.activity.NorneNoBaseActivity
import com.norneno.presentation.base.dialog.okButton
import com.norneno.presentation.feature.auth.view.AuthState
import com.norneno.presentation.feature.auth.view.IAuthView
import com.google.gson.JsonObject

/**
 * startActivityForResult and onCreate must use the same keys, or the extras read back as null and
 * the screen cancels at once.
 */
private const val KEY_AUTH = "KEY_AUTH"
private const val KEY_STATE = "KEY_STATE"

class AuthCodeActivity : NorneNoBaseActivity() {

    /**
     * Stays null if the registrationView view does not implement IAuthView; every later call uses
     * a safe call, so the screen then does nothing.
     */
    private var authView: IAuthView? = null

    override fun injectDI(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth_code)

        val authDto = intent?.getSerializableExtra(KEY_AUTH) as AuthDto?
        val state = intent?.getSerializableExtra(KEY_STATE) as AuthState?
        val phone = authDto?.phone
        val captcha = authDto?.captcha

        // Empty strings count as missing, so a phone of "" cancels just as a null phone does.
        if (authDto == null || phone.isNullOrEmpty() || state == null || captcha.isNullOrEmpty()) {
            finishWithCancelled()
            return
        }

        authView = findViewById<View>(R.id.registrationView) as? IAuthView
        authView?.initAuthDto(authDto)
        authView?.setState(state)

        // The countdown starts here only when the screen opens already in PIN state.
        if (state == AuthState.PIN) {
            authView?.startTimer()
        }

        authView?.initListener {
            val jsonObject = AuthManager.mapJson(it)
            signUp(jsonObject)
        }
    }

    private fun signUp(jsonObject: JsonObject) {
        val command = SignInCommand(this, jsonObject)
        // setProgress links the loading indicator to authView.
        val callback = ErrorLoadCallback<AuthResponse>(this).also {
            it.setProgress(authView)
            it.setOnError { throwable ->
                if (throwable is NoInternetException) {
                    showDialog(R.string.error_loading) {
                        okButton {}
                    }
                } else if(throwable is InitCaptchaException) {
                    // A captcha failure shows no dialog; it clears the timer and returns a
                    // cancelled result.
                    authView?.clearTimer()
                    finishWithCancelled()
                } else {
                    showDialog(R.string.error_load_failed) {
                        okButton {}
                    }
                }
            }
            // The two checks are independent, so a result with both isSmsSend and isSuccess first
            // switches to PIN and then finishes.
            it.setOnSuccess { result ->
                result.auth?.let { auth ->
                    if (auth.isSmsSend) {
                        authView?.setState(AuthState.PIN)
                    }
                }
                result.auth?.let { auth ->
                    if (auth.isSuccess) {
                        finishWithOk()
                        norneNoController.clearCache(true)
                    }
                }
            }
        }
        norneNoController.execute(command, callback)
    }

    companion object {

        /**
         * AuthDto and AuthState are stored as extras that onCreate reads back with
         * getSerializableExtra.
         */
        fun startActivityForResult(activity: NorneNoBaseActivity, authDto: AuthDto, state: AuthState, requestCode: Int) {
            val intent = Intent(activity, AuthCodeActivity::class.java)
            intent.putExtra(KEY_AUTH, authDto)
            intent.putExtra(KEY_STATE, state)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
