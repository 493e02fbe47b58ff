/*
 * Turns one order from the history into display data: a one-line address string and an ordered map
 * of titled sections of rows for the order details screen. normalizeAddress either labels the
 * pickup address or joins district, street, house and apartment with localized short labels.
 * createDetailsFields builds a row only for each order field that is not null and groups the rows
 * under localized section titles. It adds those sections in a fixed order and then appends empty
 * basket and operation-history sections at the end. Text comes from getResString, status text and
 * colour from StatusOrderManager, and the status icon from SettingsPref.activityField.
 */
package com.norneno.presentation.feature.history.manager

import android.content.Context
import com.norneno.R
import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.history.OrderTitleModel
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.pref.SettingsPref
import com.norneno.domain.managers.StatusOrderManager
import com.norneno.domain.utility.NorneNoDateFormat
import com.norneno.extension.getOrderIcon
import com.norneno.extension.getResString
import com.norneno.presentation.base.view.titlelist.ITitleListModel

object HistoryOrderManager {
    /**
     * Pickup takes precedence. When pickupAddress is set, the let block returns from the function,
     * so the run branch runs only for orders without pickup and the delivery parts are ignored.
     */
    fun normalizeAddress(order: Order): String {
        order.pickupAddress?.let { pickupAddress ->
            val pickup = getResString(R.string.basket_pickup)
            // Without its display text the pickup address is just the label.
            return pickupAddress.showingPickupAddress?.let { "$pickup: $it" } ?: pickup
        } ?: run {
            // The district seeds the result and may be null. Each later part is prefixed with ", "
            // only when something is already in front of it. For example, a null district with
            // street "Lenina" and home "5" gives "<street label> Lenina, <home label> 5".
            var address = order.districtName
            order.street?.let {
                val street = getResString(R.string.history_details_street_short)
                address = if (address == null) "$street $it" else "$address, $street $it"
            }
            order.home?.let {
                val home = getResString(R.string.history_details_home_short)
                address = if (address == null) "$home $it" else "$address, $home $it"
            }
            // The apartment label joins the apartment and office short labels with a slash, since
            // one value covers both.
            order.apartment?.let {
                val apartment = "${getResString(R.string.history_details_apartment_short)}/" +
                        getResString(R.string.history_details_office_short)
                address = if (address == null) "$apartment $it" else "$address, $apartment $it"
            }
            // Housing, entrance, entrance code, floor and zip code never appear in this string. An
            // order with none of the four parts set yields an empty string instead of null.
            return address.orEmpty()
        }
    }


    /**
     * Returns a LinkedHashMap keyed by localized section titles, so sections keep insertion order:
     * common information, sender, recipient, address, basket, operation history. If two titles
     * resolve to the same string, the later list replaces the earlier one but keeps the earlier
     * position.
     */
    @Suppress("CyclomaticComplexMethod", "LongMethod")
    fun createDetailsFields(context: Context, order: Order): Map<String, List<ITitleListModel>> {
        val map = linkedMapOf<String, List<ITitleListModel>>()
        val commonInformationFields: MutableList<ITitleListModel> = mutableListOf()
        // One formatter serves both the order date and the pre-order delivery date, so both rows
        // show the same layout.
        val locationDateTimeFormat = NorneNoDateFormat.locationDateTimeFormat
        val orderDateString = locationDateTimeFormat.format(order.date)
        // The order time row is added unconditionally. Together with the status row, this keeps
        // the common information section from ever being empty.
        commonInformationFields.add(
            OrderTitleModel(
                dataName = TextDataModelName.ORDER_TIME,
                placeHolder = R.drawable.ic_calendar,
                title = getResString(TextDataModelName.ORDER_TIME.hintResId),
                text = orderDateString
            )
        )
        order.datePreOrder?.let {
            val orderDeliveryString = locationDateTimeFormat.format(it)
            commonInformationFields.add(
                OrderTitleModel(
                    dataName = TextDataModelName.PRE_ORDER_DELIVER_TO,
                    placeHolder = R.drawable.ic_calendar,
                    title = getResString(TextDataModelName.PRE_ORDER_DELIVER_TO.hintResId),
                    text = orderDeliveryString
                )
            )
        }
        // The status row is always present. Its text and background colour are derived from
        // order.status, and isStatus marks it for status styling. Its icon comes from the global
        // activity setting, not from anything on the order.
        val statusName = StatusOrderManager.normalizeName(order.status)
        val statusBackgroundColor =
            StatusOrderManager.getStatusBackgroundColor(context, order.status)
        commonInformationFields.add(
            OrderTitleModel(
                dataName = TextDataModelName.ORDER_STATUS,
                placeHolder = getOrderIcon(SettingsPref.activityField),
                title = getResString(R.string.history_details_status),
                text = statusName,
                isStatus = true,
                colorStatus = statusBackgroundColor
            )
        )
        // The optional rows below are skipped only for null values. An empty string still produces
        // a row with blank text.
        order.change?.let {
            commonInformationFields.add(
                OrderTitleModel(
                    dataName = TextDataModelName.CHANGE,
                    placeHolder = R.drawable.ic_change,
                    title = getResString(TextDataModelName.CHANGE.hintResId),
                    text = it
                )
            )
        }
        order.persons?.let {
            commonInformationFields.add(
                OrderTitleModel(
                    dataName = TextDataModelName.PERSONS,
                    placeHolder = R.drawable.ic_person,
                    title = getResString(TextDataModelName.PERSONS.hintResId),
                    text = it
                )
            )
        }
        order.discount?.let {
            commonInformationFields.add(
                OrderTitleModel(
                    dataName = TextDataModelName.DISCOUNT,
                    placeHolder = R.drawable.ic_credit_card,
                    title = getResString(TextDataModelName.DISCOUNT.hintResId),
                    text = it
                )
            )
        }
        order.comment?.let {
            commonInformationFields.add(
                OrderTitleModel(
                    dataName = TextDataModelName.COMMENT,
                    placeHolder = R.drawable.ic_comment,
                    title = getResString(TextDataModelName.COMMENT.hintResId),
                    text = it
                )
            )
        }
        order.postcard?.let {
            commonInformationFields.add(
                OrderTitleModel(
                    dataName = TextDataModelName.POSTCARD,
                    placeHolder = R.drawable.ic_postcard,
                    title = getResString(TextDataModelName.POSTCARD.hintResId),
                    text = it
                )
            )
        }
        // This row needs both a pickup address and its display text. A pickup without display text
        // adds no row here, while normalizeAddress still shows the bare pickup label for it.
        order.pickupAddress?.showingPickupAddress?.let {
            commonInformationFields.add(
                OrderTitleModel(
                    dataName = TextDataModelName.PICKUP,
                    placeHolder = R.drawable.ic_map,
                    title = getResString(TextDataModelName.PICKUP.hintResId),
                    text = it
                )
            )
        }
        // The common information section is stored first, so it always heads the map.
        map[getResString(PersonalFields.COMMON_INFORMATION.getDescription())] =
            commonInformationFields

        // The sender section exists only when the order has a name or a phone. With neither set,
        // no sender key is added.
        val senderFields: MutableList<ITitleListModel> = mutableListOf()
        order.name?.let {
            senderFields.add(
                OrderTitleModel(
                    dataName = TextDataModelName.SENDER_NAME,
                    placeHolder = R.drawable.ic_name,
                    title = getResString(TextDataModelName.SENDER_NAME.hintResId),
                    text = it
                )
            )
        }
        order.phone?.let {
            senderFields.add(
                OrderTitleModel(
                    dataName = TextDataModelName.SENDER_PHONE,
                    placeHolder = R.drawable.ic_telephone,
                    title = getResString(TextDataModelName.SENDER_PHONE.hintResId),
                    text = it
                )
            )
        }

        // A separate recipient section is triggered by any non-empty recipient name or phone. For
        // example, name "" with phone "123" sets the flag, and both rows are then added because
        // only null is skipped; the name row shows blank text.
        val isSeparateSenderAndReceiver =
            !order.recipientName.isNullOrEmpty() || !order.recipientPhone.isNullOrEmpty()

        // The sender section gets a different title when a recipient is shown separately
        if (senderFields.isNotEmpty()) {
            // The flag is inverted before it reaches getDescription, so true is passed when there
            // is no separate recipient.
            map[getResString(PersonalFields.SENDER.getDescription(!isSeparateSenderAndReceiver))] =
                senderFields
        }

        // When the flag is set, the recipient list always holds at least one row, because a
        // non-empty value is also non-null.
        if (isSeparateSenderAndReceiver) {
            val receiver: MutableList<ITitleListModel> = mutableListOf()

            order.recipientName?.let {
                receiver.add(
                    OrderTitleModel(
                        dataName = TextDataModelName.RECIPIENT_NAME,
                        placeHolder = R.drawable.ic_name,
                        title = getResString(TextDataModelName.RECIPIENT_NAME.hintResId),
                        text = it
                    )
                )
            }
            order.recipientPhone?.let {
                receiver.add(
                    OrderTitleModel(
                        dataName = TextDataModelName.RECIPIENT_PHONE,
                        placeHolder = R.drawable.ic_telephone,
                        title = getResString(TextDataModelName.RECIPIENT_PHONE.hintResId),
                        text = it
                    )
                )
            }

            // The recipient section is inserted after the sender section, so it follows it on
            // screen.
            val recipientTitle =  getResString(PersonalFields.RECIPIENT.getDescription())
            map[recipientTitle] = receiver
        }

        // The delivery rows are added in address order from zip code to apartment. All of them
        // share the map-pin icon except entrance code, floor and apartment.
        val deliveryFields: MutableList<ITitleListModel> = mutableListOf()
        order.zipCode?.let {
            deliveryFields.add(
                OrderTitleModel(
                    dataName = TextDataModelName.ZIP_CODE,
                    placeHolder = R.drawable.ic_mappin,
                    title = getResString(TextDataModelName.ZIP_CODE.hintResId),
                    text = it
                )
            )
        }
        order.districtName?.let {
            deliveryFields.add(
                OrderTitleModel(
                    dataName = TextDataModelName.ORDER_DISTRICT,
                    placeHolder = R.drawable.ic_mappin,
                    title = getResString(TextDataModelName.ORDER_DISTRICT.hintResId),
                    text = it
                )
            )
        }
        order.street?.let {
            deliveryFields.add(
                OrderTitleModel(
                    dataName = TextDataModelName.STREET,
                    placeHolder = R.drawable.ic_mappin,
                    title = getResString(TextDataModelName.STREET.hintResId),
                    text = it
                )
            )
        }
        order.home?.let {
            deliveryFields.add(
                OrderTitleModel(
                    dataName = TextDataModelName.HOME,
                    placeHolder = R.drawable.ic_mappin,
                    title = getResString(TextDataModelName.HOME.hintResId),
                    text = it
                )
            )
        }
        order.housing?.let {
            deliveryFields.add(
                OrderTitleModel(
                    dataName = TextDataModelName.HOUSING,
                    placeHolder = R.drawable.ic_mappin,
                    title = getResString(TextDataModelName.HOUSING.hintResId),
                    text = it
                )
            )
        }
        order.entrance?.let {
            deliveryFields.add(
                OrderTitleModel(
                    dataName = TextDataModelName.ENTRANCE,
                    placeHolder = R.drawable.ic_mappin,
                    title = getResString(TextDataModelName.ENTRANCE.hintResId),
                    text = it
                )
            )
        }
        order.entranceCode?.let {
            deliveryFields.add(
                OrderTitleModel(
                    dataName = TextDataModelName.ENTRANCE_CODE,
                    placeHolder = R.drawable.ic_code,
                    title = getResString(TextDataModelName.ENTRANCE_CODE.hintResId),
                    text = it
                )
            )
        }
        order.floor?.let {
            deliveryFields.add(
                OrderTitleModel(
                    dataName = TextDataModelName.FLOOR,
                    placeHolder = R.drawable.ic_floor,
                    title = getResString(TextDataModelName.FLOOR.hintResId),
                    text = it
                )
            )
        }
        order.apartment?.let {
            deliveryFields.add(
                OrderTitleModel(
                    dataName = TextDataModelName.APARTMENT,
                    placeHolder = R.drawable.ic_apartment,
                    title = getResString(TextDataModelName.APARTMENT.hintResId),
                    text = it
                )
            )
        }
        // The address section is dropped for any pickup order, even when delivery fields are
        // filled. It is also dropped when every delivery field is null, so it never appears with
        // no rows.
        val hasPickup = order.pickupAddress != null
        if (deliveryFields.isNotEmpty() && !hasPickup) {
            map[getResString(PersonalFields.ADDRESS.getDescription())] = deliveryFields
        }
        // The basket and operation-history sections are always added with no rows, so they are
        // always the last two keys of the map.
        map[getResString(PersonalFields.BASKET.getDescription())] = listOf()
        map[getResString(PersonalFields.HISTORY_OPERATION.getDescription())] = listOf()
        return map
    }
}
