/*
 * Builds and runs the order checkout form, turning regional field settings into grouped input
 * sections, then validating, saving and sending what the user typed. The init block loads the user
 * and location settings from prefs and creates the delivery, pre-order and date-time managers; if
 * any setting is missing or the app is blocked, it resets settings and opens the location screen
 * instead. populate must run before an order is sent, because it creates orderManager and rebuilds
 * every section. The currValues map links each field model to its input view; it is filled while
 * sections are built and read by validation, user saving and order building. Sending validates the
 * fields, saves the user, checks the chosen time, and hands the order JSON to the Listener
 * according to the payment type.
 */
package com.norneno.presentation.feature.personalinfo.view

import android.content.Context
import android.content.Intent
import android.support.annotation.AttrRes
import android.support.v4.app.FragmentActivity
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import com.norneno.R
import com.norneno.analytics.eventprovider.OrderEvents
import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.TextData
import com.norneno.data.dto.User
import com.norneno.data.dto.address.Address
import com.norneno.data.dto.delivery.DeliveryInfo
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.locations.City
import com.norneno.data.dto.locations.District
import com.norneno.data.dto.payment.Payment
import com.norneno.data.dto.payment.PaymentType
import com.norneno.data.dto.payment.UrlBack
import com.norneno.data.dto.personal.PersonalInfoModel
import com.norneno.data.dto.settings.RegionalSettings
import com.norneno.data.dto.settings.isEnable
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.pref.LocationPref
import com.norneno.data.pref.SettingsPref
import com.norneno.data.pref.UserPref
import com.norneno.domain.Basket
import com.norneno.domain.Globals
import com.norneno.domain.controller.IController
import com.norneno.domain.managers.DeliveryManager
import com.norneno.domain.managers.OrderManager
import com.norneno.domain.managers.PreOrderManager
import com.norneno.domain.managers.TextDataManager
import com.norneno.domain.managers.TextDataModelMapper
import com.norneno.extension.bind
import com.norneno.extension.getResString
import com.norneno.extension.showDialog
import com.norneno.presentation.base.activity.NorneNoBaseActivity
import com.norneno.presentation.base.view.ITextViewInput
import com.norneno.presentation.base.view.inputView.TextInputView
import com.norneno.presentation.base.view.titlelist.ITitleListModel
import com.norneno.presentation.base.view.titlelist.TitleListHolder
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.feature.address.activity.AddressListActivity
import com.norneno.presentation.feature.locations.activity.LocationActivity
import com.norneno.presentation.feature.personalinfo.activity.PickupAddressActivity
import com.norneno.presentation.feature.personalinfo.activity.REQUEST_CODE_ADDRESS
import com.norneno.presentation.feature.personalinfo.activity.REQUEST_CODE_PICKUP_ADDRESS
import com.norneno.presentation.feature.personalinfo.adapter.PaymentMethodsAdapter
import com.norneno.presentation.feature.personalinfo.manager.DateTimeDialogManager
import com.norneno.presentation.feature.personalinfo.manager.PickupAddressesManager
import com.google.gson.JsonObject
import java.util.Calendar
import javax.inject.Inject

/**
 * Needs a NorneNoBaseActivity as context; init casts it to reach the injector and the application
 * component.
 */
class PersonalInfoViewContent @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

	/**
	 * Receives the finished order; if it is null, the order is built but goes nowhere.
	 */
	var listener  : Listener? = null

	/**
	 * Filled by the inject call in init; only used there, to reset settings when the location data
	 * is incomplete.
	 */
	@Inject lateinit var norneNoController: IController

	private val fieldsGroup      by bind<LinearLayout>(R.id.all_fields_group)
	private val sendOrderButton: View by bind(R.id.send_order)

	/**
	 * Only set in pickup mode, by selectPickupAddress; it is passed into every order built.
	 */
	private var currentPickupAddress: PickupAddress? = null
	private var additionalTitleView: TitleListView? = null
	private var addressTitleView   : TitleListView? = null
	/**
	 * Cleared and refilled on each populate, so it only holds the rows currently on screen.
	 */
	private val currValues = mutableMapOf<ITitleListModel, ITextViewInput>()

	private val textDataManager = TextDataManager()
	/**
	 * Assigned in populate; getStringOrder reads it, so an order can only be built after populate.
	 */
	private lateinit var orderManager    : OrderManager

	/**
	 * Stays null until selectPayment runs, either automatically when there is one payment or from
	 * the spinner.
	 */
	private var currentPaymentMethod: Payment? = null
	private var bonusesToPay        : Double   = 0.0

	private lateinit var user           : User
	/**
	 * Copied from the regional change field's required flag; selectPayment applies it only while a
	 * cash payment is chosen.
	 */
	private          var cashRequired   : Boolean = false
	private          var city           : City? = null
	private          var district       : District? = null
	private          var regionalSettings: RegionalSettings? = null
	private          var deliveryInfo   : DeliveryInfo? = null

	private var deliveryManager: DeliveryManager? = null
	private var preOrderManager: PreOrderManager? = null
	private var cashTextHolder: TitleListHolder? = null
	private var dateTimeDialogManager : DateTimeDialogManager? = null

	private var dateTimeView: TextInputView? = null

	/**
	 * The pre-order time picked in the dialog, or null when none is picked or after a reset; it
	 * feeds both the time check and the order.
	 */
	private var selectedCalendar: Calendar? = null

	init {
		inflate(context, R.layout.personal_info_view, this)

		(context as NorneNoBaseActivity).application.run { (this as Globals).appComponent.inject(this@PersonalInfoViewContent) }

		// Read before the settings check, so user is always initialised, even on the fallback
		// path.
		user = UserPref.getUser()
		val city = LocationPref.getCity()
		val district = LocationPref.getDistrict()
		val regionalSettings = SettingsPref.getRegionalSettings()
		val deliveryInfo = LocationPref.getDeliveryInfo()
		// All four stored values must exist and the app must not be blocked; otherwise the
		// managers stay null and the send button gets no click listener.
		if (regionalSettings != null && district != null && city != null && deliveryInfo != null && regionalSettings.info?.isBlockApp != true) {
			this.city = city
			this.district = district
			this.regionalSettings = regionalSettings
			this.deliveryInfo = deliveryInfo
			deliveryManager = DeliveryManager(city, district, deliveryInfo)
			// The pre-order and date-time managers share this one DeliveryManager instance.
			preOrderManager = PreOrderManager(deliveryManager!!)
			dateTimeDialogManager = DateTimeDialogManager(deliveryManager!!, regionalSettings)
			setListeners()
		} else {
			norneNoController.resetAllSettings()
			LocationActivity.startActivityAsTop(context)
		}
	}

	private fun setListeners() {

		sendOrderButton.setOnClickListener {
			val phoneRegular = LocationPref.getPhoneRegular()
			// Returns null when every field passes, including the phone check against the region's
			// pattern; otherwise it returns the message shown in the dialog.
			val errorText = textDataManager.checkInputDataFields(currValues, phoneRegular)
			if (errorText == null) {
				// User data is saved before the time check, so it persists even when the order is
				// not sent.
				saveAllUserData()
				sendOrder()
			} else {
				context.showDialog(errorText) { }
			}
		}
	}

	private fun sendOrder() {
		if (checkCorrectTime()) {
			sendOrderRequest()
		}
	}

	private fun checkCorrectTime(): Boolean {
		// While the pre-order manager reports working hours, any time passes, even none. Otherwise
		// a picked calendar must pass the dialog manager's check; with null managers the result is
		// false.
		if (preOrderManager?.isWorking() == true) return true
		return dateTimeDialogManager?.checkCorrectTimePreOrder(selectedCalendar) == true
	}

	private fun sendOrderRequest() {
		val currentPaymentMethod = currentPaymentMethod!!
		val order = getStringOrder(currValues, currentPaymentMethod, bonusesToPay)
		// Offline payments send the order as is; online payments also pass the payment's return
		// URL data. Other types send nothing.
		when (currentPaymentMethod.type) {
			PaymentType.OFFLINE -> listener?.onSendOrderRequest(order)
			PaymentType.ONLINE  -> listener?.onSendWebOrder(order, currentPaymentMethod.urlBack!!)
			else                -> Unit //Not handled
		}
	}

	private fun saveAllUserData() {
		user = textDataManager.saveDataInUser(user, currValues)
		UserPref.setUser(user)
	}

	/**
	 * Can be called again, for example to switch between delivery and pickup; every cache tied to
	 * the old views is reset below.
	 */
	fun populate(basket: Basket, isPickupMode: Boolean, bonusesToPay: Double) {
		orderManager = OrderManager(basket)
		this.bonusesToPay = bonusesToPay

		val payments = regionalSettings?.payments
		// Without payments the form can't be built, so a dialog is shown and the activity closes
		// when it is dismissed.
		if (payments == null || payments.isEmpty()) {
			context.showDialog(R.string.error_empty_payments) { (context as? NorneNoBaseActivity)?.finish() }
			return
		}
		OrderEvents.selectDeliveryType(isPickupMode)
		fieldsGroup.removeAllViews()
		currentPaymentMethod = null
		// The cached change row and date view belong to the views just removed.
		cashTextHolder = null
		dateTimeView = null
		currValues.clear()
		createViews(regionalSettings?.fields, isPickupMode, payments)
		// Runs after the views exist, so the saved user data fills the new inputs.
		textDataManager.setDataInEditText(currValues, user)

		dateTimeDialogManager?.isPickup = isPickupMode
	}

	private fun createViews(fields: List<TextData>?, isPickupMode: Boolean, payments: List<Payment>) {
		fields ?: return

		// The change field is found by a case-insensitive substring match on its name, so the
		// first name containing it wins.
		val changeTextData = fields.firstOrNull { it.name.contains(TextDataModelName.CHANGE.toString(), true) }
		val listOfTextField = fields.asSequence()
			//only required or cash
			.filter { it.required || it.name.contains(TextDataModelName.CHANGE.toString(), true) }
			.mapNotNull { TextDataModelMapper.map(it) }

		// groupBy keeps the order in which groups first appear, so sections are shown in the order
		// of the first field of each group.
		val creatorMapFields = listOfTextField.groupBy { it.group }
			.mapValues { it.value.toMutableList() }
			.toMutableMap()

		if (!isPickupMode) {
			// Delivery mode puts the select-address and select-location rows at the top of the
			// address section, if that section exists.
			initAddressesFields(creatorMapFields[PersonalFields.ADDRESS])
		} else {
			initAdditionalPickupField(creatorMapFields[PersonalFields.ADDITIONAL])
			// Pickup has no delivery address or recipient, so those sections are never built.
			creatorMapFields.remove(PersonalFields.ADDRESS)
			creatorMapFields.remove(PersonalFields.RECIPIENT)
		}

		//add preOrders and cash(if need)
		val personalInfoModels = initPreOrderPaymentsFields(isPickupMode, payments, changeTextData)
		// An existing prepayment group keeps its map position but its models are replaced;
		// otherwise the new group is appended and shown last.
		if (!personalInfoModels.isEmpty()) creatorMapFields[PersonalFields.PREPAYMENT] = personalInfoModels
		createTextFieldItem(creatorMapFields, isPickupMode, payments)
	}

	/**
	 * Builds one TitleListView per group, in map order, with a click-aware view for address and
	 * prepayment groups.
	 */
	private fun createTextFieldItem(data: Map<PersonalFields?, List<PersonalInfoModel>>, isPickupMode: Boolean, payments: List<Payment>) {
		data.forEach {

			val models = it.value
			val titleTag = it.key
			val titleList = when (titleTag) {
				PersonalFields.ADDRESS     -> getAddressesView()
				PersonalFields.PREPAYMENT  -> getPreOrderPaymentsView(payments)
				else                       -> TitleListView(context)
			}
			val title: String = when (titleTag) {
				null                  -> ""
				PersonalFields.SENDER -> {
					// Sender uses the other title when there is no recipient section; in pickup
					// mode the recipient group was removed, so this is always true there.
					val noRecipients = data[PersonalFields.RECIPIENT] == null
					getResString(PersonalFields.SENDER.getDescription(noRecipients || isPickupMode))
				}
				else                  -> getResString(titleTag.getDescription())
			}

			titleList.init(title, models, fieldsGroup)
			// Every edit is written straight into user, which saveAllUserData later stores.
			titleList.setListener { name, value ->
				user.setData(name, value)
			}

			when (titleTag) {
				// Kept so pickup and address updates can reach these sections after they are
				// built.
				PersonalFields.ADDITIONAL -> additionalTitleView = titleList
				PersonalFields.ADDRESS    -> addressTitleView = titleList
				else                      -> Unit
			}

			currValues.putAll(titleList.inputViews)
			fieldsGroup.addView(titleList)
		}
	}

	private fun initAddressesFields(list: MutableList<PersonalInfoModel>?) {
		list ?: return
		val addressesList = mutableListOf<PersonalInfoModel>()

		// Both rows are built as not required, so validation never asks for them.
		val selectedAddress = TextData(TextDataModelName.SELECT_ADDRESS.toString(), false, PersonalFields.ADDRESS)
		val selectLocation = TextData(TextDataModelName.SELECT_LOCATION.toString(), false, PersonalFields.ADDRESS)

		addressesList.apply {
			val selAdModel = TextDataModelMapper.map(selectedAddress)
			if (selAdModel != null) {
				add(selAdModel)
			}
			val selectLocationModel = TextDataModelMapper.map(selectLocation)
			if (selectLocationModel != null) {
				add(selectLocationModel)
			}
		}
		// Inserted at index 0, so the order is select address first, then select location, then
		// the configured fields.
		list.addAll(0, addressesList)
	}

	private fun getAddressesView(): TitleListView {
		return TitleListView(context).apply {
			// Select address starts the address list for a result with REQUEST_CODE_ADDRESS;
			// select location opens the location screen for the basket.
			this.setClickListener { itemModelName ->
				when (itemModelName) {
					TextDataModelName.SELECT_ADDRESS  -> {
						(context as? FragmentActivity)?.startActivityForResult(Intent(context, AddressListActivity::class.java),
							REQUEST_CODE_ADDRESS)
					}
					TextDataModelName.SELECT_LOCATION -> LocationActivity.startActivityLocation(context, MenuTypeItem.BASKET)
					else                              -> Unit
				}
			}
		}
	}

	fun updateAddress(address: Address?) {
		address ?: return
		// If no district in the stored city has that id, null is stored as the district before the
		// location screen opens.
		if (address.districtId != district?.id) { // address belongs to another district: switch district and reopen location
			val newCurrDistrict = LocationPref.getCity()?.districts?.firstOrNull { it.id == address.districtId }
			LocationPref.setDistrict(newCurrDistrict)
			SettingsPref.setActionClick(true)
			LocationActivity.startActivityLocation(context, MenuTypeItem.BASKET, true)
		} else {
			// In pickup mode there is no address section, so nothing is filled.
			val titleViews = this.addressTitleView ?: return
			titleViews.inputViews.forEach {
				val itemModel = it.key
				val view = it.value
				when (itemModel.modelName) {
					// These rows are actions or type choices, not text fields, so the address's
					// data is not copied into them.
					TextDataModelName.ADDRESS_TYPE,
					TextDataModelName.SELECT_ADDRESS,
					TextDataModelName.SELECT_LOCATION -> Unit
					else                              -> address.run {
						val text = getData(itemModel.modelName)
						// Empty or missing address data clears the field instead of leaving the
						// old text.
						if (text == null || text.isEmpty()) view.clearText()
						else view.setText(text)
					}
				}
			}
		}
	}


	private fun initPreOrderPaymentsFields(isPickupMode: Boolean, payments: List<Payment>, changeTextData: TextData?): MutableList<PersonalInfoModel> {
		val preOrdersList = mutableListOf<PersonalInfoModel>()

		// The pre-order row appears when pre-orders are enabled or in pickup mode; pickup uses the
		// prepare-for title, delivery the deliver-to title.
		if (regionalSettings?.preOrderSettings.isEnable() || isPickupMode) {
			val title = if (isPickupMode) TextDataModelName.PRE_ORDER_PREPARE_FOR.toString() else TextDataModelName.PRE_ORDER_DELIVER_TO.toString()
			// Elvis binds tighter than ||, so this is (manager says required, or false with no
			// manager) or pickup mode; pickup always requires a time.
			val required = preOrderManager?.isPreOrderRequired() ?: false || isPickupMode
			val preOrder = TextData(title, required, PersonalFields.PREPAYMENT)

			TextDataModelMapper.map(preOrder)?.let { preOrdersList.add(it) }
		}

		// populate has checked that payments is not empty, so payments[0] exists. With one payment
		// there is no spinner row and it is chosen at once.
		if (payments.size > 1) {
			val paymentType = TextData(TextDataModelName.PAYMENT_TYPE.toString(), true, PersonalFields.PREPAYMENT)
			TextDataModelMapper.map(paymentType)?.let { preOrdersList.add(it) }
		} else {
			// Runs while currValues is still empty and with a null title, so no change row is
			// updated or cached by this call.
			this.selectPayment(null, payments[0])
		}

		// The change row is only added when some payment is cash and the regional fields include a
		// change field.
		if (payments.any { it.isCash } && changeTextData != null) {
			val change = TextData(TextDataModelName.CHANGE.toString(), changeTextData.required, PersonalFields.PREPAYMENT)
			TextDataModelMapper.map(change)?.let { preOrdersList.add(it) }
			cashRequired = changeTextData.required
		}
		return preOrdersList
	}

	private fun getPreOrderPaymentsView(payments: List<Payment>): TitleListView {
		return TitleListView(context).apply {
			this.setAdapterCreator {
				// The adapter gets the same list, so the spinner position indexes payments
				// directly.
				PaymentMethodsAdapter(context, payments)
			}
			this.setClickListener {
				when (it) {
					TextDataModelName.PRE_ORDER_PREPARE_FOR,
					TextDataModelName.PRE_ORDER_DELIVER_TO ->
						dateTimeDialogManager?.showDatePickerDialog(context, selectedCalendar)
					else                                   -> Unit
				}
			}
			this.setSpinnerListenerCreator {
				object : AdapterView.OnItemSelectedListener {
					override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
						selectPayment(this@apply, payments[position])
					}

					override fun onNothingSelected(parent: AdapterView<*>?) = Unit
				}
			}

			// These callbacks are replaced each time a payments section is built, so they always
			// point at the newest views.
			dateTimeDialogManager?.error = {
				context.showDialog(it) { }
			}
			// The date view is looked up once and cached. The chosen time is shown in it; a reset
			// drops it, so the time check fails until a new one is picked.
			fun findDateTimeView() {
				if (dateTimeView == null) {
					// Takes the text view of the first pre-order row in this section; it stays
					// null if the section has none.
					dateTimeView = this.views.filter {
						(it.key.modelName == TextDataModelName.PRE_ORDER_PREPARE_FOR) ||
							(it.key.modelName == TextDataModelName.PRE_ORDER_DELIVER_TO)
					}.map { it.value }
						.firstOrNull()?.textView
				}
			}
			dateTimeDialogManager?.success = {
				selectedCalendar = it
				findDateTimeView()
				dateTimeView?.setInputText(dateTimeDialogManager?.getTimeString(it))
			}
			dateTimeDialogManager?.reset = {
				findDateTimeView()
				selectedCalendar = null
				dateTimeView?.setInputText(null)
				dateTimeView?.disableFocus(true)
			}
		}
	}

	internal fun selectPayment(paymentTitle: TitleListView?, payData: Payment) {
		currentPaymentMethod = payData
		OrderEvents.chosenPayment(payData.name)
		//required only if CASH
		currValues.filter { it.key.modelName === TextDataModelName.CHANGE && it.key is PersonalInfoModel }
			.map { it.key }.forEach {
				(it as PersonalInfoModel).setRequired(payData.isCash && cashRequired)
			}

		// Cached the first time after populate that a title with a CHANGE row is passed in. Later
		// calls with null reuse it.
		if (cashTextHolder == null) {
			cashTextHolder = paymentTitle
				?.views?.entries
				?.firstOrNull { it.key.modelName === TextDataModelName.CHANGE }
				?.value
		}
		// The change row is shown only for cash payments; with nothing cached, nothing is shown or
		// hidden.
		cashTextHolder?.setVisible(payData.isCash)
	}

	/**
	 * Pickup addresses
	 */
	private fun initAdditionalPickupField(list: MutableList<PersonalInfoModel>?) {
		list ?: return
		val additionalField = TextData(TextDataModelName.PICKUP.toString(), true, PersonalFields.ADDITIONAL)
		val itemModel = TextDataModelMapper.map(additionalField)
		// The pickup row is required and goes first in the additional section, only if that
		// section exists.
		if (itemModel != null) list.add(0, itemModel)
	}

	fun updateAddressesPickupView(addresses: List<PickupAddress>?) {
		addresses ?: return
		if (addresses.isEmpty()) return

		// The first address is chosen by default; the picker is made clickable only when there are
		// at least two, since with one there is nothing to choose.
		selectPickupAddress(addresses[0])
		val selectMoreThanSome = addresses.size > 1
		additionalTitleView?.switchClick(TextDataModelName.PICKUP, selectMoreThanSome)
		additionalTitleView?.setClickListener {
			when (it) {
				TextDataModelName.PICKUP -> {
					(context as? NorneNoBaseActivity)?.run { PickupAddressActivity.startActivityForResult(this, REQUEST_CODE_PICKUP_ADDRESS) }
				}
				else                     -> Unit
			}
		}
	}

	fun updatePickupAddress() {
		// Reads the choice kept by PickupAddressesManager; nothing changes when it is null.
		PickupAddressesManager.selectedPickupAddress?.let(::selectPickupAddress)
	}

	private fun selectPickupAddress(pickupAddress: PickupAddress) {
		currentPickupAddress = pickupAddress
		additionalTitleView?.setValue(
			TextDataModelName.PICKUP,
			currentPickupAddress?.showingPickupAddress ?: ""
		)
		// The date manager gets the new address, and the shown time text is cleared.
		dateTimeDialogManager?.pickupAddress = currentPickupAddress
		dateTimeView?.setInputText(null)
	}

	fun enableButton(enable: Boolean) {
		sendOrderButton.isEnabled = enable
	}

	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		// Saves edits whenever the view leaves the window, even if no order was sent.
		saveAllUserData()
	}

	private fun getStringOrder(currValues: Map<ITitleListModel, ITextViewInput>,
	                           currentPaymentMethod: Payment,
	                           bonusesToPay: Double
	): JsonObject {
		// Builds the order from the field inputs plus the pickup address, payment, picked time and
		// bonuses; delivery orders pass a null pickup address.
		return orderManager.getOrder(currValues, currentPickupAddress, currentPaymentMethod, selectedCalendar, bonusesToPay)
	}

	interface Listener {
		fun onSendOrderRequest(order: JsonObject)
		fun onSendWebOrder(order: JsonObject, urlBack: UrlBack)
	}
}
