/*
 * Collects the customer's order details in PersonalInfoView and sends them either as a cash order
 * or as an online order followed by a web payment screen. The view builds the order JSON and calls
 * back through its Listener. Each send creates a command and an ErrorLoadCallback, which drive the
 * view's progress and are run by norneNoController. A missing connection offers a resend dialog
 * that repeats the same request, while results from the address pickers and the payment screen
 * come back through onActivityResult. The screen closes as cancelled when the basket is empty on
 * start, or in pickup mode when no pickup addresses are stored.
 */
package com.norneno.presentation.feature.personalinfo.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.norneno.R
import com.norneno.analytics.eventprovider.OrderEvents
import com.norneno.data.dto.address.Address
import com.norneno.data.dto.payment.UrlBack
import com.norneno.data.ws.response.SendOrderResponse
import com.norneno.data.ws.response.SendWebOrderResponse
import com.norneno.domain.Basket
import com.norneno.domain.background.callback.ErrorLoadCallback
import com.norneno.domain.command.SendOrderCommand
import com.norneno.domain.command.SendWebOrderCommand
import com.norneno.domain.di.component.AppComponent
import com.norneno.domain.exception.NoInternetException
import com.norneno.extension.bind
import com.norneno.extension.isNullOrEmpty
import com.norneno.extension.showDialog
import com.norneno.presentation.base.activity.NorneNoBaseActivity
import com.norneno.presentation.base.dialog.okButton
import com.norneno.presentation.feature.personalinfo.dialog.ResendingDialog
import com.norneno.presentation.feature.personalinfo.view.PersonalInfoView
import com.norneno.presentation.feature.webpayment.activity.WebPaymentActivity
import com.google.gson.JsonObject
import com.norneno.data.pref.LocationPref
import javax.inject.Inject

class PersonalInfoActivity: NorneNoBaseActivity() {

	@Inject
	lateinit var basket: Basket

	/**
	 * Read once from the launch Intent in onCreate; it decides whether the view is populated for
	 * pickup and whether stored pickup addresses are required.
	 */
	private var isPickupModeActive: Boolean = false

	//------------ views
	private val personalInfoView: PersonalInfoView by bind(R.id.personal_info_view)

	override fun injectDI(appComponent: AppComponent) {
		appComponent.inject(this)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.personal_info_activity)

		// Both extras fall back to defaults when absent: false means delivery mode and 0.0 means
		// no bonuses are applied.
		isPickupModeActive = intent.getBooleanExtra(EXTRA_PICKUP_MODE, false)
		val bonusesToPay = intent.getDoubleExtra(EXTRA_BONUSES_TO_PAY, 0.0)

		personalInfoView.populate(basket, isPickupModeActive, bonusesToPay)
		// The listener is attached before the pickup check, so it is already set even when the
		// screen finishes right after.
		personalInfoView.listener = object : PersonalInfoView.Listener {
			override fun onBackClick() {
				finish()
			}

			override fun onSendOrderRequest(order: JsonObject) {
				this@PersonalInfoActivity.sendOrderRequest(order)
			}

			override fun onSendWebOrderRequest(order: JsonObject, urlBack: UrlBack) {
				this@PersonalInfoActivity.sendOrderWebRequest(order, urlBack)
			}
		}

		//------ проверка адресов самовывоза
		if (isPickupModeActive) {
			val pickupAddresses = LocationPref.getPickupAddresses()
			if (pickupAddresses.isNullOrEmpty()) {
				// Without pickup addresses the pickup form cannot be filled, so the screen closes;
				// the return keeps updateAddresses from being called with the empty list.
				finishWithCancelled()
				return
			}

			personalInfoView.updateAddresses(pickupAddresses)
		}
	}

	private fun sendOrderWebRequest(order: JsonObject, urlBack: UrlBack) {
		OrderEvents.clickOrderingOnline()

		val command = SendWebOrderCommand(this@PersonalInfoActivity, order)
		val callback = ErrorLoadCallback<SendWebOrderResponse>(this@PersonalInfoActivity)
		callback.setProgress(personalInfoView)
		// Only a NoInternetException logs a failure and offers a resend here; other errors get no
		// extra handling in this method.
		callback.setOnError {
			if (it is NoInternetException) {
				OrderEvents.finishOrderFailure()
				showResendWebDialog(order, urlBack)
			}
		}
		// On success the transaction id from the response opens the payment screen, and urlBack is
		// passed along unchanged.
		callback.setOnSuccess {
			showWebPaymentScreen(it.transactionId, urlBack)
		}

		norneNoController.execute(command, callback)
	}

	private fun showResendWebDialog(order: JsonObject, urlBack: UrlBack) {
		val dialog = ResendingDialog(this)
		// Retrying calls sendOrderWebRequest again with the same order, so a fresh command and
		// callback are built and the online click event is logged again.
		dialog.action = {
			OrderEvents.clickResend()
			sendOrderWebRequest(order, urlBack)
		}

		dialog.show()
	}

	private fun showWebPaymentScreen(transactionId: Int, urlBack: UrlBack) {
		WebPaymentActivity.startActivityForResult(this, transactionId, urlBack, REQUEST_CODE_WEB_PAYMENT)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// The branches are checked in order; the address results count only with RESULT_OK, while
		// a payment result is handled whatever its result code.
		when {
			//------ выбираем адрес доставки
			requestCode == REQUEST_CODE_ADDRESS && resultCode == Activity.RESULT_OK -> {
				(data?.getSerializableExtra("address_id") as? Address)
					?.let {
						personalInfoView.updateUserAddress(it)
					}
			}
			//------ выбираем адрес самовывоза
			requestCode == REQUEST_CODE_PICKUP_ADDRESS && resultCode == Activity.RESULT_OK -> {
				personalInfoView.updatePickupAddress()
			}
			//------ результат онлайн оплаты
			requestCode == REQUEST_CODE_WEB_PAYMENT -> {
				// Only RESULT_OK and 13 lead to a dialog; any other code from the payment screen
				// is ignored.
				when (resultCode) {
					Activity.RESULT_OK -> {
						OrderEvents.finishOrderSuccess()
						showSentSuccessDialog(true)
					}
					// ошибка оплаты
					13 -> {
						OrderEvents.finishOrderFailure()
						showSentFailDialog()
					}
				}
			}

			else -> super.onActivityResult(requestCode, resultCode, data)
		}
	}

	private fun sendOrderRequest(order: JsonObject) {
		OrderEvents.clickOrderingCash()

		val command = SendOrderCommand(this@PersonalInfoActivity, order)
		val callback = ErrorLoadCallback<SendOrderResponse>(this@PersonalInfoActivity)
		callback.setProgress(personalInfoView)
		callback.setOnError {
			if (it is NoInternetException) {
				OrderEvents.finishOrderFailure()
				showResendDialog(order)
			}
		}
		callback.setOnSuccess {
			// A response that arrives but is flagged isError shows the fail dialog without logging
			// the failure event that the no-connection path logs.
			if (it.isError) {
				showSentFailDialog()
			} else {
				OrderEvents.finishOrderSuccess()
				showSentSuccessDialog(false)
			}
		}
		norneNoController.execute(command, callback)
	}

	private fun showResendDialog(order: JsonObject) {
		val dialog = ResendingDialog(this)
		dialog.action = {
			OrderEvents.clickResend()
			sendOrderRequest(order)
		}

		dialog.show()
	}

	private fun showSentFailDialog() {
		// The fail dialog cannot be cancelled, and its OK button runs no action, so the user stays
		// on this screen and can send again.
		this@PersonalInfoActivity.showDialog(R.string.personal_info_order_not_sent, cancelable = false) {
			okButton { }
		}
	}

	/**
	 * Both variants cannot be cancelled and finish with OK when confirmed; isWeb only chooses the
	 * message, and the web one warns about a delay.
	 */
	private fun showSentSuccessDialog(isWeb: Boolean) {
		this@PersonalInfoActivity.showDialog(if (isWeb) {
			R.string.personal_info_warning_web_delay
		} else {
			R.string.personal_info_order_sent
		}, cancelable = false) {
			okButton {
				this@PersonalInfoActivity.finishWithOk()
			}
		}
	}

	/**
	 * Runs each time the screen starts or returns to the foreground, so an empty basket at that
	 * point closes it as cancelled.
	 */
	override fun onStart() {
		super.onStart()

		if (basket.isEmpty()) {
			finishWithCancelled()
		}
	}

	companion object {

		/**
		 * Launching through this method sets both extras that onCreate reads.
		 */
		fun startActivityForResult(activity: Activity, requestCode: Int, isPickupModeActive: Boolean, bonusesToPay: Double) {
			val intent = Intent(activity, PersonalInfoActivity::class.java)
			intent.putExtra(EXTRA_PICKUP_MODE, isPickupModeActive)
			intent.putExtra(EXTRA_BONUSES_TO_PAY, bonusesToPay)

			activity.startActivityForResult(intent, requestCode)
		}
	}
}

/**
 * Results under these two codes are handled in onActivityResult; they are public, while the
 * payment code stays private to this file.
 */
const val REQUEST_CODE_ADDRESS = 20
const val REQUEST_CODE_PICKUP_ADDRESS = 21
private const val REQUEST_CODE_WEB_PAYMENT = 9865
private const val EXTRA_PICKUP_MODE = "EXTRA_PICKUP_MODE"
private const val EXTRA_BONUSES_TO_PAY = "EXTRA_BONUSES_TO_PAY"
