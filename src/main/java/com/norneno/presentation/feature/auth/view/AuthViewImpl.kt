/*
 * Drives the second auth step around one stored AuthDto and one listener: the host calls
 * initAuthDto and initListener, then setState, which rebuilds the field list for that step. In
 * SIGN_UP the button checks the name and stores a copy of the dto with name and birthday. In PIN a
 * complete six-digit entry sends a copy that carries the code, and the button resends the stored
 * dto once the 60-second countdown ends. Every outgoing dto goes through the same listener, and
 * the progress calls only change whether the button is enabled.
 */
package com.norneno.presentation.feature.auth.view

import android.app.Activity
import android.content.Context
import android.support.annotation.AttrRes
import android.support.v7.widget.Toolbar
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.norneno.R
import com.norneno.data.dto.auth.AuthDto
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.extension.bind
import com.norneno.extension.getResString
import com.norneno.extension.gone
import com.norneno.extension.visible
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.feature.auth.model.AuthListModel
import com.norneno.presentation.feature.bonus.utils.DateCountTimer
import java.util.Date

/**
 * Digit count of the SMS code; the PIN field fires the listener only at exactly this length, so 5
 * digits wait and a 7th digit does not send again.
 */
private const val PIN_LENGTH = 6
/**
 * Resend countdown length; startTimer turns it into a deadline 60 × 1000 = 60000 ms after now.
 */
private const val SEND_CODE_DELAY_SECONDS = 60L

/**
 * Second sign-in step: the sign-up form (name, birthday) for a new phone, or the SMS code with a
 * resend countdown. Its children are declared inside it in activity_auth_code.
 */
class AuthViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), IAuthView {

    private val toolbar: Toolbar by bind(R.id.authToolbar)
    private val fieldsGroup: ViewGroup by bind(R.id.authFields)
    private val timerText: TextView by bind(R.id.authTimer)
    private val actionButton: Button by bind(R.id.authButton)
    private val progress: View by bind(R.id.authProgress)

    /**
     * Name field model, also the key used to read the name field and mark it with an error.
     */
    private val nameModel = AuthListModel(R.drawable.ic_name, TextDataModelName.CLIENT_NAME,
            getResString(TextDataModelName.CLIENT_NAME.hintResId), InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS)
    /**
     * Optional birthday; an empty value is sent as null rather than as an empty string.
     */
    private val birthdayModel = AuthListModel(R.drawable.ic_birthday, TextDataModelName.CLIENT_BIRTHDAY,
            getResString(TextDataModelName.CLIENT_BIRTHDAY.hintResId), InputType.TYPE_CLASS_DATETIME or InputType.TYPE_DATETIME_VARIATION_DATE,
            required = false)
    /**
     * Code field, shown alone in the PIN state.
     */
    private val codeModel = AuthListModel(R.drawable.ic_code, TextDataModelName.CLIENT_CODE,
            getResString(TextDataModelName.CLIENT_CODE.hintResId), InputType.TYPE_CLASS_NUMBER)

    /**
     * Set by initAuthDto and replaced by the sign-up click; until it is set the button click
     * returns without doing anything.
     */
    private var authDto: AuthDto? = null
    private var state: AuthState? = null
    private var listener: ((AuthDto) -> Unit)? = null
    private var timer: DateCountTimer? = null
    /**
     * Field list of the current state, or null right after setState cleared it; every read through
     * it is null-checked.
     */
    private var fields: TitleListView? = null

    /**
     * Clicks are wired here because the bound children exist only once inflation of the declared
     * layout has finished. The back arrow expects the view's context to be an Activity.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        toolbar.setNavigationOnClickListener { (context as Activity).onBackPressed() }
        actionButton.setOnClickListener {
            val dto = authDto ?: return@setOnClickListener
            if (state == AuthState.SIGN_UP) {
                // A missing field reads as an empty string and so fails the blank check; a name of
                // only spaces fails it too.
                val name = fields?.views?.get(nameModel)?.value.orEmpty()
                if (name.isBlank()) {
                    fields?.inputViews?.get(nameModel)?.setErrorTextResId(R.string.auth_error_name)
                    return@setOnClickListener
                }
                val birthday = fields?.views?.get(birthdayModel)?.value
                // Kept, so the code is sent with the name and birthday too.
                authDto = AuthDto(dto.phone, name, if (birthday.isNullOrEmpty()) null else birthday,
                        dto.captcha, null, dto.referralCode)
                listener?.invoke(authDto!!)
            } else {
                // Without a code the server sends a new SMS.
                listener?.invoke(dto)
            }
        }
    }

    override fun initAuthDto(authDto: AuthDto) {
        this.authDto = authDto
    }

    override fun initListener(listener: (AuthDto) -> Unit) {
        this.listener = listener
    }

    /**
     * Removes the previous step's fields and hides the countdown text before building the new
     * step; the countdown itself keeps running except in PIN, which restarts it, and SUCCESS,
     * which cancels it.
     */
    override fun setState(state: AuthState) {
        this.state = state
        fieldsGroup.removeAllViews()
        fields = null
        timerText.gone()
        when (state) {
            AuthState.SIGN_UP -> {
                showFields(listOf(nameModel, birthdayModel))
                actionButton.setText(R.string.auth_sign_up)
                actionButton.visible()
            }
            AuthState.PIN -> {
                showFields(listOf(codeModel)).setListener { _, value ->
                    // The code goes to the server as soon as all its digits are in.
                    val dto = authDto
                    // Reads authDto at typing time, so it picks up the name and birthday stored by
                    // the sign-up click.
                    if (value.length == PIN_LENGTH && dto != null) {
                        listener?.invoke(AuthDto(dto.phone, dto.name, dto.birthday, dto.captcha, value, dto.referralCode))
                    }
                }
                actionButton.setText(R.string.auth_send_code_again)
                // A new SMS was just sent: the resend waits for the countdown.
                startTimer()
            }
            // The timer text is already hidden by the reset above; cancelling stops a pending
            // finish from showing the button again.
            AuthState.SUCCESS -> {
                clearTimer()
                actionButton.gone()
            }
        }
    }

    /**
     * Builds a new list for the given models, adds it to the group and makes it current, returning
     * it so the caller can attach a listener.
     */
    private fun showFields(models: List<AuthListModel>) = TitleListView(context).also {
        it.init(null, models)
        fieldsGroup.addView(it)
        fields = it
    }

    /**
     * Cancels any earlier countdown first so only one timer updates the text; the button stays
     * hidden until finish runs.
     */
    override fun startTimer() {
        clearTimer()
        actionButton.gone()
        timer = DateCountTimer(Date(System.currentTimeMillis() + SEND_CODE_DELAY_SECONDS * 1000)).apply {
            message = getResString(R.string.auth_send_code_timer)
            tick = {
                timerText.text = it
                timerText.visible()
            }
            finish = {
                timerText.gone()
                actionButton.visible()
            }
            start()
        }
    }

    /**
     * Calling it with no timer running does nothing.
     */
    override fun clearTimer() {
        timer?.cancel()
        timer = null
    }

    /**
     * Stops the countdown so its callbacks no longer touch this view after it leaves the window.
     */
    override fun onDetachedFromWindow() {
        clearTimer()
        super.onDetachedFromWindow()
    }

    /**
     * Disables the button to block repeat requests while one is in progress; whether the button is
     * shown, as set by the state, stays unchanged.
     */
    override fun showProgress() {
        progress.visible()
        actionButton.isEnabled = false
    }

    override fun hideProgress() {
        progress.gone()
        actionButton.isEnabled = true
    }
}
