/*
 * Lets the user create or edit an address in a form built from the address-group fields of the
 * regional settings. A caller starts it for a result with an optional serialized Address, whose
 * presence picks the toolbar title and prefills the view. The view passes a completed address to
 * sendAddress, or a message to an OK-only dialog. sendAddress runs SendAddressCommand through the
 * controller, finishing with OK on success; on error it offers a retry or a cancel that finishes
 * as cancelled.
 */
package com.norneno.presentation.feature.address.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import com.norneno.R
import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.address.Address
import com.norneno.data.pref.SettingsPref
import com.norneno.data.ws.response.SendAddressResponse
import com.norneno.domain.background.callback.ErrorLoadCallback
import com.norneno.domain.command.SendAddressCommand
import com.norneno.domain.di.component.AppComponent
import com.norneno.extension.bind
import com.norneno.extension.showDialog
import com.norneno.presentation.base.activity.NorneNoBaseActivity
import com.norneno.presentation.base.dialog.cancelButton
import com.norneno.presentation.base.dialog.customButton
import com.norneno.presentation.base.dialog.okButton
import com.norneno.presentation.base.view.BaseToolbar
import com.norneno.presentation.feature.address.view.IAddressView

class AddressDetailsActivity : NorneNoBaseActivity() {

    private val mainAddressView: IAddressView by bind(R.id.address_details_view)

    companion object {
        // The whole Address object travels under this key and is read back in onCreate with
        // getSerializableExtra.
        private const val ADDRESS = "address_id"

        fun startActivityEdit(activity: FragmentActivity, address: Address, requestCode: Int) {
            val intent = Intent(activity, AddressDetailsActivity::class.java).apply {
                putExtra(ADDRESS, address)
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun injectDI(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address_details)
        // Null settings, null fields or no address-group fields all finish the screen as cancelled
        // before any address is read.
        val checkoutFields = SettingsPref.getRegionalSettings()?.fields?.filter { it.group == PersonalFields.ADDRESS }
        if (checkoutFields != null && checkoutFields.isNotEmpty()) {
            mainAddressView.initFields(checkoutFields)
        } else {
            finishWithCancelled()
            return
        }
        // A missing extra means create mode, while startActivityEdit always supplies one.
        val address = intent.getSerializableExtra(ADDRESS) as Address?
        if (address == null) {
            findViewById<BaseToolbar>(R.id.address_details_toolbar).setTitle(R.string.address_create)
        } else {
            findViewById<BaseToolbar>(R.id.address_details_toolbar).setTitle(R.string.address_edit)
            mainAddressView.initAddress(address)
        }
        findViewById<BaseToolbar>(R.id.address_details_toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        mainAddressView.saveAddress(
            { sendAddress(it) },
            { showDialog(it) { okButton { } } }
        )
    }

    private fun sendAddress(address: Address) {
        val callback = ErrorLoadCallback<SendAddressResponse>(this).apply {
            // The address view itself shows and hides progress while the command runs.
            progress = mainAddressView
            onError = {
                showDialog(R.string.error_create_address) {
                    customButton(R.string.general_repeat) {
                        // The retry sends the same address again with a new callback.
                        sendAddress(address)
                    }
                    cancelButton { finishWithCancelled() }
                }
            }
            onSuccess = { finishWithOk() }
        }
        norneNoController.execute(SendAddressCommand(this, address), callback)
    }
}
