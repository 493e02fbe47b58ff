/*
 * Runs the sign-in screen: the view built from activity_login hands an AuthDto to login on click,
 * and login sends it as a SignInCommand through norneNoController with an ErrorLoadCallback that
 * shows progress on that view. A success with an SMS sent, or a ClientFieldsException, opens
 * AuthCodeActivity in PIN or SIGN_UP state. onActivityResult then closes this screen as OK when
 * that screen returns OK. A SessionException clears the stored session id and runs login again
 * with the same AuthDto, which catchedSessionException limits to one time.
 */
package com.norneno.presentation.feature.auth.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.norneno.R
import com.norneno.data.dto.auth.AuthDto
import com.norneno.data.ws.response.AuthResponse
import com.norneno.domain.background.callback.ErrorLoadCallback
import com.norneno.domain.command.SignInCommand
import com.norneno.domain.di.component.AppComponent
import com.norneno.domain.exception.ClientFieldsException
import com.norneno.domain.exception.InitCaptchaException
import com.norneno.domain.exception.NoInternetException
import com.norneno.domain.exception.ReferralCodeNotFountException
import com.norneno.domain.exception.ReferralCodeRegistrationException
import com.norneno.domain.exception.SessionException
import com.norneno.domain.managers.AuthManager
import com.norneno.data.pref.UserPref
import com.norneno.extension.showDialog
import com.norneno.presentation.base.activity.NorneNoBaseActivity
import com.norneno.presentation.base.dialog.okButton
import com.norneno.presentation.feature.auth.view.AuthState
import com.norneno.presentation.feature.auth.view.ILoginView

/**
 * Both AuthCodeActivity launches (PIN and SIGN_UP) use this code, so onActivityResult cannot tell
 * which state returned OK; either one finishes login as OK.
 */
internal const val REQUEST_CODE_REGISTRATION = 1

class LoginActivity : NorneNoBaseActivity() {

    /**
     * Set on the first SessionException and never reset, so one activity instance retries at most
     * once; a later SessionException shows no dialog and does nothing.
     */
    private var catchedSessionException = false

    private var loginView: ILoginView? = null

    override fun injectDI(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // With the safe cast, a view that is not an ILoginView leaves loginView null, so no click
        // handler is attached and progress and captcha calls are skipped.
        loginView = findViewById<View>(R.id.loginView) as? ILoginView
        loginView?.initLoginClick { auth -> login(auth) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the code screen closes login as OK; a cancel from any
        // request (back, or the code screen's 13) reloads the captcha.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_REGISTRATION) {
            finishWithOk()
        } else if (resultCode != Activity.RESULT_OK) {
            loginView?.reloadCaptcha()
        }
    }

    private fun login(auth: AuthDto) {
        // The AuthDto itself is kept alongside the mapped JSON because the error and success
        // branches pass it on to AuthCodeActivity or to a retry.
        val command = SignInCommand(this, AuthManager.mapJson(auth))
        val callback = ErrorLoadCallback<AuthResponse>(this)
        callback.setProgress(loginView)
        // Errors not matched below get the standard message.
        callback.setOnError { throwable ->
            when (throwable) {
                is NoInternetException -> showDialog(R.string.error_loading) {
                    okButton { }
                }

                is ClientFieldsException -> {
                    startAuth(auth, AuthState.SIGN_UP)
                }

                is InitCaptchaException -> {
                    loginView?.reloadCaptcha()
                    showDialog(R.string.general_error_captcha) {
                        okButton { }
                    }
                }

                // Retry once with a fresh session when the stored one is rejected
                is SessionException -> {
                    if (!catchedSessionException) {
                        catchedSessionException = true
                        logoutWithLogin(auth)
                    }
                }

                is ReferralCodeNotFountException -> {
                    showDialog(R.string.auth_error_referral_code) {
                        okButton { }
                    }
                }

                is ReferralCodeRegistrationException -> {
                    showDialog(R.string.auth_error_referral_code_registration) {
                        okButton { }
                    }
                }

                else -> showDialog(R.string.error_load_failed) {
                    okButton { }
                }
            }
        }
        // A null auth block or isSmsSend false ends the screen with finishWithCancelled, so the
        // caller sees a cancel even though the request succeeded.
        callback.setOnSuccess { response ->
            val data = response.auth
            if (data != null && data.isSmsSend) {
                startAuth(auth, AuthState.PIN)
            } else {
                finishWithCancelled()
            }
        }
        norneNoController.execute(command, callback)
    }

    private fun startAuth(auth: AuthDto, authState: AuthState) {
        AuthCodeActivity.startActivityForResult(this, auth, authState, REQUEST_CODE_REGISTRATION)
    }

    private fun logoutWithLogin(auth: AuthDto) {
        // The stored session id is cleared before login builds a new command and callback from the
        // same AuthDto.
        UserPref.saveSessionId(null)
        login(auth)
    }

    companion object {
        /**
         * Plain launch; any result of this screen goes nowhere.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }

        /**
         * The caller gets this screen's OK or cancel under its own requestCode, separate from
         * REQUEST_CODE_REGISTRATION used inside.
         */
        fun startActivityForResult(activity: NorneNoBaseActivity, requestCode: Int) {
            val intent = Intent(activity, LoginActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
