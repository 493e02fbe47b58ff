/*
 * Runs the address form. initFields builds input rows from field descriptions, initAddress copies
 * an address's values into those rows, and saveAddress arms the save button. On a click it
 * validates, writes the rows back into the held Address and hands it on. initFields must come
 * before initAddress, since initAddress only reaches rows that already exist. The held address is
 * edited in place, so the object passed to initAddress changes too.
 */
package com.norneno.presentation.feature.address.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.norneno.R
import com.norneno.data.dto.TextData
import com.norneno.data.dto.address.Address
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.pref.LocationPref
import com.norneno.domain.managers.TextDataManager
import com.norneno.domain.managers.TextDataModelMapper
import com.norneno.extension.bind
import com.norneno.extension.gone
import com.norneno.extension.visible
import com.norneno.presentation.base.view.titlelist.TitleListView

/**
 * The address form of activity_address_details: the checkout's address fields, filled from the
 * address being edited; a new address belongs to the chosen district.
 */
class AddressViewImpl @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs), IAddressView {

    private val fieldsGroup: LinearLayout by bind(R.id.address_details_fields)
    private val progressView: View by bind(R.id.address_details_progress)
    private val saveButton: View by bind(R.id.address_details_save)

    private val titleListView = TitleListView(context)
    private var address = Address()

    override fun initFields(fields: List<TextData>) {
        // mapNotNull drops descriptions the mapper cannot turn into a model. The form can
        // therefore have fewer rows than descriptions.
        titleListView.init(null, fields.mapNotNull { TextDataModelMapper.map(it) }, fieldsGroup)
        fieldsGroup.addView(titleListView)
    }

    override fun initAddress(address: Address) {
        this.address = address
        // Each row is filled from the address field that matches its model name.
        titleListView.inputViews.forEach { (model, input) -> input.setInputText(address.getData(model.modelName)) }
    }

    override fun saveAddress(onSave: (Address) -> Unit, onError: (String) -> Unit) {
        saveButton.setOnClickListener {
            // Validation runs before anything is written, so a failed check leaves the held
            // address unchanged.
            val error = TextDataManager().checkInputDataFields(titleListView.inputViews, null)
            if (error != null) {
                onError(error)
                return@setOnClickListener
            }
            // Only an address without a district takes the stored one. An edited address keeps its
            // own.
            if (address.districtId == null) address.districtId = LocationPref.getDistrictId()
            // Values are trimmed before storing, e.g. " 12 " is saved as "12".
            titleListView.inputViews.forEach { (model, input) -> setData(model.modelName, input.getTextValue().trim()) }
            onSave(address)
        }
    }

    /**
     * Names outside the eight address fields fall to else. Such rows are shown but never written
     * back.
     */
    private fun setData(modelName: TextDataModelName, value: String) = when (modelName) {
        TextDataModelName.STREET -> address.street = value
        TextDataModelName.HOME -> address.home = value
        TextDataModelName.HOUSING -> address.housing = value
        TextDataModelName.ENTRANCE -> address.entrance = value
        TextDataModelName.ENTRANCE_CODE -> address.entranceCode = value
        TextDataModelName.FLOOR -> address.floor = value
        TextDataModelName.APARTMENT -> address.apartment = value
        TextDataModelName.ZIP_CODE -> address.zipCode = value
        else -> Unit
    }

    /**
     * The button is disabled while progress shows, so a second save cannot start until
     * hideProgress runs.
     */
    override fun showProgress() {
        progressView.visible()
        saveButton.isEnabled = false
    }

    override fun hideProgress() {
        progressView.gone()
        saveButton.isEnabled = true
    }
}
