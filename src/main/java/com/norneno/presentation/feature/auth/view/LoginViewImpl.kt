/*
 * Collects the phone, the captcha answer and a referral code in one field list built at inflation,
 * with the captcha picture loaded at once and reloaded on tap. The submit handler is attached only
 * by initLoginClick. It checks the three fields in order, marks the first one that fails, and
 * builds an AuthDto only when all of them pass. Reloading the captcha also clears the typed
 * answer.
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
import com.norneno.R
import com.norneno.data.dto.auth.AuthDto
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.pref.LocationPref
import com.norneno.data.pref.SettingsPref
import com.norneno.extension.bind
import com.norneno.extension.getResString
import com.norneno.extension.gone
import com.norneno.extension.visible
import com.norneno.presentation.base.view.WebImageView
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.feature.auth.model.AuthListModel
import com.norneno.presentation.utils.PhoneNumberUtils
import com.norneno.presentation.utils.PromoCodeNumberUtils

/**
 * Shortest captcha answer accepted: "ab" (2) is rejected, "abc" (3) passes.
 */
private const val CAPTCHA_MIN_LENGTH = 3

/**
 * Sign-in form: phone (with the location's mask), the server's captcha with its answer, and an
 * optional referral code. Its children are declared inside it in activity_login.
 */
class LoginViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ILoginView {

    private val toolbar: Toolbar by bind(R.id.loginToolbar)
    private val fieldsGroup: ViewGroup by bind(R.id.loginFields)
    private val captchaImage: WebImageView by bind(R.id.loginCaptchaImage)
    private val loginButton: Button by bind(R.id.loginButton)
    private val progress: View by bind(R.id.loginProgress)

    private val phoneModel = AuthListModel(R.drawable.ic_telephone, TextDataModelName.CLIENT_PHONE,
            getResString(TextDataModelName.CLIENT_PHONE.hintResId), InputType.TYPE_CLASS_PHONE)
    private val captchaModel = AuthListModel(R.drawable.ic_code, TextDataModelName.CLIENT_CAPTCHA,
            getResString(TextDataModelName.CLIENT_CAPTCHA.hintResId), InputType.TYPE_CLASS_TEXT)
    private val referralModel = AuthListModel(R.drawable.ic_handshake, TextDataModelName.CLIENT_REFERRAL_CODE,
            getResString(TextDataModelName.CLIENT_REFERRAL_CODE.hintResId), InputType.TYPE_CLASS_TEXT, required = false)

    /**
     * Created on first use and filled once in onFinishInflate; every read below goes through this
     * same instance.
     */
    private val fields by lazy { TitleListView(context) }

    /**
     * The fields are built before reloadCaptcha runs, because its first step clears the captcha
     * field in this list.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        toolbar.setNavigationOnClickListener { (context as Activity).onBackPressed() }
        fields.init(null, listOf(phoneModel, captchaModel, referralModel))
        fieldsGroup.addView(fields)
        captchaImage.setOnClickListener { reloadCaptcha() }
        reloadCaptcha()
    }

    override fun initLoginClick(listener: (AuthDto) -> Unit) {
        // Each tap reads the current field values; calling this again replaces the previous click
        // handler.
        loginButton.setOnClickListener {
            // A null result from the formatter counts as an invalid phone below; the mask comes
            // from the location setting for this field's mask flag.
            val phone = PhoneNumberUtils.formatNumberPhone(fields.views[phoneModel]?.value,
                    LocationPref.getPhoneFormat(phoneModel.forcePhoneMask()))
            val captcha = fields.views[captchaModel]?.value.orEmpty()
            val referral = fields.views[referralModel]?.value.orEmpty()
            val referralCode = PromoCodeNumberUtils.extractPromoCode(referral)
            // Checks stop at the first failure, so only one field shows an error per tap; with a
            // bad phone and a short captcha, only the phone is marked.
            when {
                phone == null -> fields.inputViews[phoneModel]?.setErrorTextResId(R.string.auth_error_phone)
                captcha.length < CAPTCHA_MIN_LENGTH -> fields.inputViews[captchaModel]?.setErrorTextResId(R.string.auth_error_captcha)
                // An empty referral skips this check and its extracted result is passed on as it
                // is; non-empty text that yields no code is an error.
                referral.isNotEmpty() && referralCode == null ->
                    fields.inputViews[referralModel]?.setErrorTextResId(R.string.auth_error_referral_code)
                else -> listener(AuthDto(phone = phone, captcha = captcha, referralCode = referralCode))
            }
        }
    }

    /**
     * The server draws a new captcha for this device on every load; the timestamp makes each
     * load a new address, so no stored picture is shown instead.
     */
    override fun reloadCaptcha() {
        // The old answer belongs to the previous picture, so it is cleared before the new one is
        // requested.
        fields.views[captchaModel]?.setValue("")
        // The address combines the location's base URL, this device's ID and the current time in
        // milliseconds.
        captchaImage.setImageUrl(LocationPref.url + "captcha/?device=" + SettingsPref.getDeviceUUID() +
                "&timestamp=" + System.currentTimeMillis())
    }

    /**
     * Disables the button so the form is not submitted twice while a request runs.
     */
    override fun showProgress() {
        progress.visible()
        loginButton.isEnabled = false
    }

    override fun hideProgress() {
        progress.gone()
        loginButton.isEnabled = true
    }
}
